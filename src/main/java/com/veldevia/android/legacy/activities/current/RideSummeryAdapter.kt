/*
 * Shows a ride payment as a RecyclerView list. buildRows flattens the Payment into cached row
 * data, and the count, view-type and bind methods read only that cache. Positions run as follows:
 * an optional fare row first, then one row per extra, then an optional coupon row, and the total
 * row last. getItemViewType derives each position's type from that order, and onBindViewHolder
 * casts the holder and reads the matching cache entry. The cache is rebuilt in the constructor and
 * in updatePayment, which then redraws every row.
 */
package com.veldevia.android.legacy.activities.current

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.setTextOrGone as applyText
import com.veldevia.android.redesign.extentions.applyTextStyle
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.gettdesign.R
import unnamed.Logger
import unnamed.SpannableHelper
import unnamed.createSpannable
import unnamed.resolveColor

/**
 * currentPayment is turned into rows at construction, so rows exist before any updatePayment call;
 * a null payment gives an empty list.
 */
class RideSummeryAdapter(private val context: Context, currentPayment: Payment?) :
    RecyclerView.Adapter<ViewHolder>() {

    companion object

    private var payment: Payment? = null
    /**
     * One entry per payment extra holding title, subtitle, value and whether the row is a
     * subtotal, with null texts already replaced by empty strings.
     */
    private var extraRows: List<Quadruple<String, String, String, Boolean>>? = null
    /**
     * Title and value of the coupon row; when it is null the row drops out of both the count and
     * the type mapping.
     */
    private var couponRow: Pair<String, String>? = null
    /**
     * Title and value of the fare row; when non-null it takes position 0 and shifts every extra
     * down by one.
     */
    private var fareRow: Pair<String, String>? = null
    /**
     * Title and value of the total row, which is always the last position and is set whenever a
     * payment is present.
     */
    private var totalRow: Pair<String, String>? = null

    init {
        payment = currentPayment
        buildRows(payment)
    }

    /**
     * Looks up the four views that every row type uses; requireViewById throws if the inflated
     * layout lacks any of these ids.
     */
    open class BaseViewHolder : ViewHolder {
        val title: TextView
        val subtitle: TextView
        val value: TextView
        val container: RelativeLayout

        constructor(view: View) : super(view) {
            title = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.title)
            subtitle = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.subtitle)
            value = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.value)
            container = ViewCompat.requireViewById<RelativeLayout>(view, com.veldevia.android.R.id.container)
        }

    }

    /**
     * The subclasses add no members, but their distinct classes let onBindViewHolder cast per view
     * type. RecyclerView reuses a holder only for the same view type, so the styling that
     * bindTotalField applies stays in total rows.
     */
    class CouponViewHolder(view: View) : BaseViewHolder(view)

    class FareViewHolder(view: View) : BaseViewHolder(view)

    class TotalViewHolder(view: View) : BaseViewHolder(view)

    class DefaultViewHolder(view: View) : BaseViewHolder(view)

    override fun getItemCount(): Int {
        Logger.log("getItemCount")
        return getRowCount()
    }

    private fun getRowCount(): Int {
        // Each optional single row adds one. For example, three extras plus fare, coupon and total
        // give 6, and a null payment gives 0.
        return countRows(extraRows) + pairCount(couponRow) + pairCount(fareRow) + pairCount(totalRow)
    }

    private fun countRows(value: List<Quadruple<String, String, String, Boolean>>?): Int =
        value?.size ?: 0

    private fun pairCount(value: Pair<String, String>?): Int = if (value != null) 1 else 0

    private fun buildRows(newPayment: Payment?) {
        // All four are cleared first, so a null payment leaves an empty list and no row from a
        // previous payment survives a rebuild.
        extraRows = null
        couponRow = null
        fareRow = null
        totalRow = null
        newPayment?.let { data ->
            extraRows = mutableListOf<Quadruple<String, String, String, Boolean>>().apply {
                data.extrasWithoutRestrictions.forEach {
                    // Each extra becomes display text with the tip passed as a Float, and any
                    // missing title, subtitle or value becomes an empty string.
                    val basicField = it.toBasicField(data.tip.toFloat())
                    val title = basicField.title ?: ""
                    val subtitle = basicField.subtitle ?: ""
                    val value = basicField.value ?: ""
                    // A case-insensitive match on type "sub_total" marks the row for the inverse
                    // background in bindField.
                    val subTotal = "sub_total".equals(it.type, true)
                    add(Quadruple(title, subtitle, value, subTotal))
                }
            }

            if (data.hasCoupon()) {
                val valueCoupon = data.couponField.title
                // The coupon value depends on the tip, like the total value below.
                val subtitleCoupon = data.getCouponValue(data.tip.toFloat())
                couponRow = Pair(valueCoupon, subtitleCoupon)
            }

            // The fare row exists only when the payment has a fareField.
            data.fareField?.let {
                val fareTitle = it.title
                val fareValue = it.value
                fareRow = Pair(fareTitle, fareValue)
            }

            // The total row is built for every non-null payment, so a non-empty list always ends
            // with it.
            val total = data.totalField.title
            val subtitleTotal = data.getTotalValue(data.tip.toFloat())
            totalRow = Pair(total, subtitleTotal)
        }
    }

    /**
     * Rebuilds the whole cache and redraws every row, because positions and types all shift when a
     * fare or coupon appears or disappears.
     */
    fun updatePayment(newPayment: Payment?) {
        Logger.log("setData")
        payment = newPayment
        buildRows(payment)
        notifyDataSetChanged()
    }


    /**
     * Type 1 is an extra, 2 the fare, 3 the coupon and 4 the total, and the checks run in that
     * order. With fare, three extras, coupon and total (count 6), position 0 gives 2, positions 1
     * to 3 give 1, 4 gives 3 and 5 gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        Logger.log("getItemViewType position - $position")
        return when {
            fareRow != null && position == 0 -> {
                2
            }
            // The coupon sits second to last, directly above the total.
            couponRow != null && position == getRowCount() - 2 -> {
                3
            }
            // The last position is the total; with a total row alone, position 0 lands here as
            // well.
            position == getRowCount() - 1 -> {
                4
            }
            else -> {
                1
            }
        }
    }

    /**
     * General Row Binding (1..3)
     */
    private fun bindField(
        helper: BaseViewHolder,
        title: String?,
        subtitle: String?,
        value: String?,
        subTotal: Boolean
    ) {
        Logger.log("addField")
        helper.title.applyText(title)

        helper.subtitle.applyText(subtitle)
        // With a currency set, the value becomes a span built with that currency in the secondary
        // text color; without one it is set as plain text.
        Settings.getInstance().currency?.let {
            val spannableValue =
                SpannableHelper.createSpannable(
                    context,
                    value,
                    Settings.getInstance().currency,
                    R.style.bodyPrimary,
                    R.attr.textSecondary
                )
            helper.value.setText(spannableValue)
        } ?: run {
            helper.value.setText(value)
        }
        // The background is set on every bind, not only for subtotals, so a recycled holder never
        // keeps a previous row's subtotal color.
        helper.container.setBackgroundColor(
            if (subTotal)
                context.resolveColor(R.attr.backgroundInverse)
            else
                ContextCompat.getColor(context, com.veldevia.android.R.color.transparent_full_black)
        )
    }

    /**
     * Total Row Binding (4)
     */
    private fun bindTotalField(
        helper: BaseViewHolder,
        title: String?,
        value: String?
    ) {
        Logger.log("addFieldTotal")
        // The total row hides the subtitle, gives title and value the primary text color, and
        // aligns the value to the end.
        helper.subtitle.setVisible(false)
        helper.title.applyTextStyle(R.style.bodyPrimary, R.attr.textPrimary)
        helper.title.text = title

        helper.value.applyTextStyle(R.style.bodyPrimary, R.attr.textPrimary)
        helper.value.gravity = Gravity.END
        // Same currency handling as bindField, but in the primary text color.
        Settings.getInstance().currency?.let {
            val spannableValue =
                SpannableHelper.createSpannable(
                    context,
                    value,
                    Settings.getInstance().currency,
                    R.style.bodyPrimary,
                    R.attr.textPrimary
                )
            helper.value.setText(spannableValue)
        } ?: run {
            helper.value.setText(value)
        }
    }

    private fun bindCouponRow(helper: CouponViewHolder) {
        Logger.log("setCouponHolder")
        // The coupon row passes an empty subtitle and is never drawn as a subtotal.
        couponRow?.let { coupon ->
            bindField(
                helper,
                coupon.first,
                "",
                coupon.second,
                false
            )
        }
    }

    private fun bindFareRow(helper: FareViewHolder) {
        Logger.log("setFareHolder")
        // Bound like the coupon row, from the fare pair.
        fareRow?.let { coupon ->
            bindField(
                helper,
                coupon.first,
                "",
                coupon.second,
                false
            )
        }
    }

    private fun bindTotalRow(helper: TotalViewHolder) {
        Logger.log("setTotalHolder")
        // Nothing is bound if totalRow is null at bind time.
        totalRow?.let { total ->
            bindTotalField(
                helper,
                total.first,
                total.second
            )
        }
    }

    private fun bindDefaultRow(helper: DefaultViewHolder, position: Int) {
        Logger.log("setDefaultHolder position - $position")
        extraRows?.let {
            // Extras start after the fare row, so one is subtracted when a fare exists; the coupon
            // comes after all extras and needs no offset. With a fare, position 3 reads extra
            // index 2, and a negative index is raised to 0.
            val currentPosition = if (fareRow != null) (position - 1) else position
            val row = it[if (currentPosition < 0) 0 else currentPosition]
            bindField(
                helper,
                row.first,
                row.second,
                row.third,
                row.fourth
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each cast matches the holder class that onCreateViewHolder creates for the same type,
        // and a type outside 1 to 4 binds nothing.
        if (holder.itemViewType == 1) {
            val baseHelper: DefaultViewHolder = holder as DefaultViewHolder
            bindDefaultRow(baseHelper, position)
        } else if (holder.itemViewType == 4) {
            val baseHelper: TotalViewHolder = holder as TotalViewHolder
            bindTotalRow(baseHelper)
        } else if (holder.itemViewType == 2) {
            val baseHelper: FareViewHolder = holder as FareViewHolder
            bindFareRow(baseHelper)
        } else if (holder.itemViewType == 3) {
            val baseHelper: CouponViewHolder = holder as CouponViewHolder
            bindCouponRow(baseHelper)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val helper: ViewHolder
        // Every type inflates summery_row without attaching it to the parent; only the holder
        // class differs, and an unknown type gets a DefaultViewHolder.
        when (viewType) {
            2 -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                helper = FareViewHolder(v)
            }
            3 -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                helper = CouponViewHolder(v)
            }
            4 -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                helper = TotalViewHolder(v)
            }
            else -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                helper = DefaultViewHolder(v)
            }
        }
        return helper
    }
}
