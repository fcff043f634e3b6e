/*
 * Presents a ride's payment breakdown as a RecyclerView list: an optional fare line first, one
 * line per payment extra, an optional coupon line second to last, and the total last. The adapter
 * flattens a Payment into the nullable rows, coupon, fare and total fields. countItems and
 * getItemViewType derive positions from which of these fields are set. setPayment rebuilds the
 * fields and calls notifyDataSetChanged. Every kind of line inflates the same row layout, and the
 * holder subclass carries the view type into binding, where addField or addFieldTotal fills and
 * styles the views.
 */
package com.veldevia.android.redesign.ui.ridesummary

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor

import unnamed.AppLogger
import unnamed.SpannableUtils

internal class RideSummeryAdapter(
    private val context: Context,
    currentPayment: Payment?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is forced non-null, so creating a holder throws if the inflated layout lacks
         * any of these four ids.
         */
        val title: TextView = view.findViewById<TextView>(com.veldevia.android.R.id.title)!!
        val subtitle: TextView = view.findViewById<TextView>(com.veldevia.android.R.id.subtitle)!!
        val value: TextView = view.findViewById<TextView>(com.veldevia.android.R.id.value)!!
        val container: RelativeLayout = view.findViewById<RelativeLayout>(com.veldevia.android.R.id.container)!!
    }

    /**
     * Default Ride Summery
     */
    internal class DefaultViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Fare Ride Summery
     */
    internal class FareViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Coupon Ride Summery
     */
    internal class CouponViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Total Fare Ride Summery
     */
    internal class TotalViewHolder(view: View) : BaseViewHolder(view)

    private var payment: Payment? = null
    /**
     * Each Quadruple holds title, subtitle, value and whether the line is a subtotal, which
     * switches its background in addField.
     */
    var rows: List<Quadruple<String, String, String, Boolean>>? = null
    var coupon: Pair<String, String>? = null
    var fare: Pair<String, String>? = null
    var total: Pair<String, String>? = null

    /**
     * This block runs after the property initializers above, so the fields it builds are not reset
     * to null by them.
     */
    init {
        payment = currentPayment
        updateFromPayment(currentPayment)
    }

    // 1 = regular row, 2 = fare (first row), 3 = coupon (before total), 4 = total (last row)
    override fun getItemViewType(position: Int): Int {
        AppLogger.log("getItemViewType position - $position")
        // Example: fare, three rows, coupon and total give six items, where 0 is fare, 1 to 3 are
        // regular, 4 is coupon and 5 is total. Fare is tested first, so with only fare and total,
        // position 0 stays the fare.
        return when {
            fare != null && position == 0 -> 2
            coupon != null && position == countItems() - 2 -> 3
            position == countItems() - 1 -> 4
            else -> 1
        }
    }

    override fun getItemCount(): Int {
        AppLogger.log("getItemCount")
        return countItems()
    }

    /**
     * Returns 0 until a non-null payment is set, since every part is null then.
     */
    private fun countItems() = countRows(rows) + countPair(coupon) + countPair(fare) + countPair(total)

    private fun countRows(rows: List<*>?) = rows?.size ?: 0
    private fun countPair(pair: Pair<*, *>?) = if (pair != null) 1 else 0

    /**
     * The item count and every view type can shift when fare or coupon appear or vanish, so the
     * whole list is refreshed rather than single items.
     */
    fun setPayment(payment: Payment?) {
        AppLogger.log("setData")
        this.payment = payment
        updateFromPayment(payment)
        notifyDataSetChanged()
    }

    private fun updateFromPayment(payment: Payment?) {
        // Rows, coupon, fare and total are rebuilt from the new payment; a null payment leaves none.
        rows = null
        coupon = null
        fare = null
        total = null
        payment?.run {
            // Each extra becomes one regular line, with the tip passed to toBasicField. A row
            // whose key equals sub_total, ignoring case, is flagged for the subtotal background.
            rows = extrasWithoutRestrictions.map { row ->
                val basicField = row.toBasicField(tip.toFloat())
                Quadruple(
                    first = basicField.title ?: "",
                    second = basicField.subtitle ?: "",
                    third = basicField.value.orEmpty(),
                    fourth = "sub_total".equals(row.key, true)
                )
            }
            // A coupon line exists only when hasCoupon is true, and its value is computed with the
            // tip.
            if (hasCoupon()) {
                coupon = Pair(couponField.title, getCouponValue(tip.toFloat()))
            }
            fareField?.let {
                fare = Pair(it.title, it.value)
            }
            // The label makes the assignment target the adapter's total inside the Payment
            // receiver scope. A total line is built for every non-null payment.
            this@RideSummeryAdapter.total = Pair(totalField.title, getTotalValue(tip.toFloat()))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every branch inflates the same summery_row layout, and only the holder class differs.
        // Binding casts on that class.
        return when (viewType) {
            2 ->
                LayoutInflater.from(parent.context)
                    .inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                    .run {
                        FareViewHolder(this)
                    }
            3 ->
                LayoutInflater.from(parent.context)
                    .inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                    .run {
                        CouponViewHolder(this)
                    }
            4 ->
                LayoutInflater.from(parent.context)
                    .inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                    .run {
                        TotalViewHolder(this)
                    }
            else ->
                LayoutInflater.from(parent.context)
                    .inflate(com.veldevia.android.R.layout.summery_row, parent, false)
                    .run {
                        DefaultViewHolder(this)
                    }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // itemViewType is the type the holder was created with, so each cast matches the class
        // chosen in onCreateViewHolder.
        when (holder.itemViewType) {
            1 -> (holder as DefaultViewHolder).setDefaultHolder(position)
            4 -> (holder as TotalViewHolder).setTotalHolder()
            2 -> (holder as FareViewHolder).setFareHolder()
            3 -> (holder as CouponViewHolder).setCouponHolder()
        }
    }

    private fun DefaultViewHolder.setDefaultHolder(position: Int) {
        AppLogger.log("setDefaultHolder position - $position")

        rows?.let {
            // the fare row takes position 0, so regular rows are shifted by one
            val index = if (fare != null) position - 1 else position
            // A negative index is clamped to 0 instead of reading out of range. With fare set,
            // position 1 reads rows[0].
            it[if (index < 0) 0 else index].run {
                addField(this@setDefaultHolder, first, second, third, fourth)
            }
        }
    }

    private fun TotalViewHolder.setTotalHolder() {
        AppLogger.log("setTotalHolder")
        total?.run { addFieldTotal(this@setTotalHolder, first, second) }
    }

    private fun FareViewHolder.setFareHolder() {
        AppLogger.log("setFareHolder")
        // Fare and coupon lines pass an empty subtitle and never use the subtotal background.
        fare?.run { addField(this@setFareHolder, first, "", second, false) }
    }

    private fun CouponViewHolder.setCouponHolder() {
        AppLogger.log("setCouponHolder")
        coupon?.run { addField(this@setCouponHolder, first, "", second, false) }
    }


    private fun addFieldTotal(holder: BaseViewHolder, title: String?, value: String?) {
        AppLogger.log("addFieldTotal")

        // Total lines hide the subtitle and draw title and value in primary text, with the value
        // aligned to the end. The container background is left as the layout sets it.
        holder.run {
            subtitle.setVisibleOrGone(false)
            holder.title.setTextStyleAndColorResource(R.style.bodyPrimary, R.attr.textPrimary)

            holder.title.text = title

            holder.value.setTextStyleAndColorResource(R.style.bodyPrimary, R.attr.textPrimary)
            holder.value.gravity = Gravity.END

            // When a price pattern is configured, the value is formatted through SpannableUtils
            // with it. Otherwise the raw string is shown.
            if (Settings.getInstance().pricePattern != null) {
                holder.value.text = SpannableUtils.createValueSpannable(
                    context,
                    value,
                    Settings.getInstance().pricePattern,
                    R.style.bodyPrimary,
                    R.attr.textPrimary,
                )
            } else {
                holder.value.text = value
            }
        }
    }

    private fun addField(
        holder: BaseViewHolder,
        title: String?,
        subtitle: String?,
        value: String?,
        isSubTotal: Boolean
    ) {
        AppLogger.log("addField")
        holder.run {
            this.title.setTextOrGone(title)
            this.subtitle.setTextOrGone(subtitle)

            // Unlike the total, these values use the secondary text color in the spannable.
            if (Settings.getInstance().pricePattern != null) {
                this.value.text = SpannableUtils.createValueSpannable(
                    context,
                    value,
                    Settings.getInstance().pricePattern,
                    R.style.bodyPrimary,
                    R.attr.textSecondary,
                )
            } else {
                this.value.text = value
            }
            // Both branches set a color because holders of the same view type are reused. Without
            // the else branch, a recycled former subtotal line would keep its inverse background.
            container.setBackgroundColor(
                if (isSubTotal) {
                    context.gettColor(R.attr.backgroundInverse)
                } else {
                    ContextCompat.getColor(context, com.veldevia.android.R.color.transparent_full_black)
                }
            )
        }
    }
}
