/*
 * Feeds a RecyclerView with payment rows. setItems stores a list, getItemViewType maps every entry
 * to view type 1, onCreateViewHolder inflates one row layout for that type, and onBindViewHolder
 * fills the row from the item's BookingInfoState. Each row is bound in two passes: an icon pass
 * (bindIcon or bindIconOnly), then bindItem for the text, the selection mark and clicks. Each row
 * stores its item as the view tag, and the click handler reads the tag back at click time to
 * report that item to the optional listener.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import unnamed.BookingInfoState

class PaymentAccountSwitcherAdapter(
    private val listener: OnItemClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Receives the item of a tapped row; only rows whose itemViewClick is not NoneSelected get the
     * adapter's click handler.
     */
    interface OnItemClickListener {
        fun onItemClick(item: PaymentAccountSwitcherBottomViewModel.PaymentItem)
    }

    /**
     * Current rows, replaced as a whole by setItems; starts empty, so getItemCount returns 0 until
     * data arrives.
     */
    private var items: List<PaymentAccountSwitcherBottomViewModel.PaymentItem> = listOf()

    /**
     * Picks the icon by businessAccount: dropoffEta when true, pickupEta when false. The tint is
     * set or cleared on every bind because holders are recycled, and a reused row would otherwise
     * keep the tint of its previous item.
     */
    private fun bindIcon(holder: PaymentOptionViewHolder, paymentRowUi: BookingInfoState) {
        if (paymentRowUi.businessAccount) {
            holder.paymentImage.setImageResourceOrGone(paymentRowUi.dropoffEta)
        } else {
            holder.paymentImage.setImageResourceOrGone(paymentRowUi.pickupEta)
        }
        val tintAttr = paymentRowUi.rating
        if (tintAttr != null) {
            holder.paymentImage.setColorFilter(holder.itemView.context.gettColor(tintAttr))
        } else {
            holder.paymentImage.clearColorFilter()
        }
        holder.paymentImage.contentDescription =
            paymentRowUi.labelFor(true)
        // This pass always hides the sub-text image, while bindIconOnly leaves that view as it is.
        holder.paymentSubTextImage.setGone()
    }

    private fun bindItem(
        holder: PaymentOptionViewHolder,
        paymentRowUi: BookingInfoState,
        item: PaymentAccountSwitcherBottomViewModel.PaymentItem,
        isSelected: Boolean,
    ) {
        holder.paymentText.setTextOrGone(
            paymentRowUi.getTitleText(holder.paymentText.context)
        )
        holder.paymentText.setTextStyleAndColorResource(paymentRowUi.anchorPoint)
        holder.paymentSubText.setTextOrGone(paymentRowUi.subtitle)
        holder.paymentExpired.setTextOrGone(paymentRowUi.footer)

        // Both branches set visibility, drawable and description, so a recycled holder never keeps
        // the mark of its previous row.
        if (isSelected) {
            holder.selectedImage.visibility = View.VISIBLE
            holder.selectedImage.setImageResource(R.drawable.ic_operation_valid)
            holder.selectedImage.setColorFilter(holder.itemView.context.gettColor(R.attr.iconInteractive))
            holder.selectedImage.contentDescription = "Selected"
        } else {
            holder.selectedImage.visibility = View.GONE
            holder.selectedImage.setImageDrawable(null)
            holder.selectedImage.contentDescription = ""
        }

        // The handler reads the item from the view tag instead of capturing item, so a tap reports
        // whatever tag is set at the end of this method on the latest bind.
        if (item.itemViewClick != PaymentSelection.NoneSelected) {
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener { view ->
                listener?.onItemClick(view.tag as PaymentAccountSwitcherBottomViewModel.PaymentItem)
            }
        } else {
            holder.itemView.isClickable = false
        }
        holder.itemView.tag = item
    }


    /**
     * Unlike bindIcon, this always uses dropoffEta, passes false to labelFor and does not touch
     * paymentSubTextImage.
     */
    private fun bindIconOnly(holder: PaymentOptionViewHolder, paymentRowUi: BookingInfoState) {
        holder.paymentImage.setImageResourceOrGone(paymentRowUi.dropoffEta)
        holder.paymentImage.contentDescription =
            paymentRowUi.labelFor(false)
        val tintAttr = paymentRowUi.rating
        if (tintAttr != null) {
            holder.paymentImage.setColorFilter(holder.itemView.context.gettColor(tintAttr))
        } else {
            holder.paymentImage.clearColorFilter()
        }
    }

    /**
     * Calls bindItem first and then overrides part of its result: the icon is hidden, the title
     * colour becomes textBrand, and the caller's listener replaces the one bindItem set. Setting a
     * listener makes the view clickable again, which also covers rows that bindItem marked
     * unclickable.
     */
    fun bindSelectableItem(
        holder: PaymentOptionViewHolder,
        paymentRowUi: BookingInfoState,
        item: PaymentAccountSwitcherBottomViewModel.PaymentItem,
        isSelected: Boolean,
        context: Context,
        onClickListener: View.OnClickListener,
    ) {
        bindItem(holder, paymentRowUi, item, isSelected)
        holder.paymentImage.setVisibleOrGone(false)
        holder.paymentText.setTextColor(context.gettColor(R.attr.textBrand))
        holder.itemView.setOnClickListener(onClickListener)
    }


    /**
     * Redraws every row with no diffing; an empty list clears the view.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newData: List<PaymentAccountSwitcherBottomViewModel.PaymentItem>) {
        items = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Both item subtypes share type 1. This when has no else branch, so it compiles only if it
     * covers every subtype of PaymentItem.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PaymentAccountSwitcherBottomViewModel.PaymentItem.CardPaymentItem,
        is PaymentAccountSwitcherBottomViewModel.PaymentItem.BusinessPaymentItem -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Type 1 is the only case; the inner when then splits by subtype to choose the icon pass.
        when (holder.itemViewType) {
            1 -> {
                when (item) {
                    is PaymentAccountSwitcherBottomViewModel.PaymentItem.CardPaymentItem -> {
                        val paymentOptionViewHolder = holder as PaymentOptionViewHolder

                        // Expanded card rows get the full icon pass and collapsed ones get
                        // bindIconOnly, while business rows below always get bindIcon.
                        if (item.paymentOptionUI.expanded) {
                            bindIcon(
                                paymentOptionViewHolder,
                                item.paymentRowUi,
                            )
                        } else {
                            bindIconOnly(
                                paymentOptionViewHolder,
                                item.paymentRowUi,
                            )
                        }
                        // The icon pass and bindItem write to different views, so their order does
                        // not change the result.
                        bindItem(paymentOptionViewHolder, item.paymentRowUi, item, item.isItemSelected)
                    }

                    is PaymentAccountSwitcherBottomViewModel.PaymentItem.BusinessPaymentItem -> {
                        val paymentOptionViewHolder = holder as PaymentOptionViewHolder
                        bindIcon(
                            paymentOptionViewHolder,
                            item.paymentRowUi,
                        )
                        bindItem(paymentOptionViewHolder, item.paymentRowUi, item, item.isItemSelected)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType only produces 1, and any other value throws here.
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(com.veldevia.android.R.layout.account_switcher_options_item, parent, false)
                PaymentOptionViewHolder(view)
            }

            else -> throw IllegalArgumentException("ViewType: $viewType")
        }
    }


    /**
     * requireViewById throws if the inflated layout lacks any of these ids, so a layout mismatch
     * fails when the holder is created rather than later during binding.
     */
    class PaymentOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectedImage: ImageView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.selected_image)
        val paymentText: TextView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.payment_text)
        val paymentSubText: TextView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.payment_sub_text)
        val paymentSubTextImage: ImageView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.payment_sub_text_image)
        val paymentImage: ImageView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.payment_image)
        val paymentExpired: TextView = ViewCompat.requireViewById(view, com.veldevia.android.R.id.payment_expired)

        /**
         * Masking is registered once per holder, so it carries over to every item the holder is
         * later rebound to.
         */
        init {
            // Hide payment details from session replay recordings
            paymentImage.maskForSessionReplayWhileAttached()
            paymentText.maskForSessionReplayWhileAttached()
        }
    }
}
