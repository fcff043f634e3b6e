/*
 * Shows payment accounts as rows of a RecyclerView in the account switcher bottom sheet.
 * submitItems replaces the whole list. onBindViewHolder then picks an icon binding for each item,
 * either the full icon with its sub-text image or the icon only, and always finishes with bindRow,
 * which fills the texts, the selected check mark and the click handling. Both item kinds share one
 * view type and one view holder. A tap reaches the listener with the item that bindRow stored as
 * the row's tag.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.veldevia.android.redesign.extentions.setIcon
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.gettdesign.R

import unnamed.DrawableResolver
import unnamed.BookingInfoState as PaymentMethodInfo

/**
 * The listener may be null. Rows still become clickable in that case, but a tap then does nothing.
 */
class PaymentAccountSwitcherAdapter(private val listener: OnItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so the list shows no rows until submitItems is called. Adapter positions index
     * straight into this list.
     */
    private var items: List<PaymentAccountSwitcherBottomViewModel.PaymentItem> = emptyList()
    /**
     * Receives the tapped row's item. That item is read from the row view's tag at click time, not
     * captured when the row is bound.
     */
    interface OnItemClickListener {
        fun onItemClick(item: PaymentAccountSwitcherBottomViewModel.PaymentItem)
    }

    /**
     * Swaps in the new list and redraws every row, because no diff is computed. Passing an empty
     * list clears all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newData: List<PaymentAccountSwitcherBottomViewModel.PaymentItem>) {
        items = newData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // getItemViewType only ever returns ITEM_TYPE, which is 1, so every valid row passes this
        // check. Any other value fails at once and puts the type in the message.
        if (viewType != 1) throw IllegalArgumentException("ViewType: $viewType")

        // Inflated with attachToRoot set to false because RecyclerView attaches the row to the
        // parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(com.veldevia.android.R.layout.account_switcher_options_item, parent, false)

        return PaymentOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Both item kinds map to ITEM_TYPE, so the holder here is always a PaymentOptionViewHolder
        // and the casts below hold.
        if (holder.itemViewType == ITEM_TYPE) {
            when (item) {
                is PaymentAccountSwitcherBottomViewModel.PaymentItem.CardPaymentItem -> {
                    // For an expanded card, the full icon and the sub-text image are shown. For a
                    // collapsed card (expanded = false), bindIconOnly runs instead: it shows the
                    // dropoffEta icon and hides the sub-text image.
                    if (item.paymentOptionUI.expanded) {
                        bindPaymentIcon(
                            holder as PaymentOptionViewHolder,
                            item.paymentOptionUI.accounts
                        )
                    } else {
                        bindIconOnly(holder as PaymentOptionViewHolder, item.paymentOptionUI.accounts)
                    }
                    bindRow(
                        holder,
                        item.paymentOptionUI.accounts,
                        item,
                        item.isItemSelected
                    )

                }

                is PaymentAccountSwitcherBottomViewModel.PaymentItem.BusinessPaymentItem -> {
                    // Business rows always take the full icon binding, with no check of an
                    // expanded flag.
                    bindPaymentIcon(
                        holder as PaymentOptionViewHolder,
                        item.businessItemUI.accounts
                    )
                    bindRow(
                        holder,
                        item.businessItemUI.accounts,
                        item,
                        item.isItemSelected
                    )

                }

            }
        }
    }

    /**
     * When businessAccount is true the icon comes from dropoffEta, otherwise from pickupEta. This
     * runs for expanded cards and for every business row.
     */
    private fun bindPaymentIcon(holder: com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherAdapter.PaymentOptionViewHolder, paymentRowUi: PaymentMethodInfo) {
        if (paymentRowUi.businessAccount) {
            holder.paymentImage.setIcon(paymentRowUi.dropoffEta)
        } else
            holder.paymentImage.setIcon(paymentRowUi.pickupEta)

        // A non-null rating is resolved by DrawableResolver into a color filter. With no rating
        // the filter is cleared, so a recycled row does not keep the tint of its previous item.
        paymentRowUi.rating?.let {
            holder.paymentImage.setColorFilter(DrawableResolver.resolveColor(holder.itemView.context, it))
        } ?: run {
            holder.paymentImage.clearColorFilter()
        }
        // The sub-text image is shown again here because bindIconOnly hides it, and a row hidden
        // that way may be recycled into this one.
        holder.paymentSubTextImage.contentDescription = paymentRowUi.labelFor(true)
        holder.paymentSubTextImage.show()
    }


    /**
     * Unlike bindPaymentIcon, this always uses dropoffEta and puts the labelFor(false) description
     * on the main icon instead of on the sub-text image.
     */
    private fun bindIconOnly(holder: com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherAdapter.PaymentOptionViewHolder, paymentRowUi: PaymentMethodInfo) {
        holder.paymentImage.setIcon(paymentRowUi.dropoffEta)
        holder.paymentImage.contentDescription = paymentRowUi.labelFor(false);
        holder.paymentSubTextImage.setVisibleOrGone(false)
        paymentRowUi.rating?.let {
            holder.paymentImage.setColorFilter(DrawableResolver.resolveColor(holder.itemView.context, it))
        } ?: run {
            holder.paymentImage.clearColorFilter()
        }
    }

    private fun bindRow(
        holder: com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherAdapter.PaymentOptionViewHolder,
        paymentRowUi: PaymentMethodInfo,
        item:PaymentAccountSwitcherBottomViewModel.PaymentItem,
        isItemSelected:Boolean
    ) {
        // The title text is built with the view's context, and anchorPoint is passed as the style
        // and color resource for that title.
        holder.paymentText.setTextOrHide(paymentRowUi.getTitleText(holder.paymentText.context))
        holder.paymentText.setTextStyleAndColorResource(paymentRowUi.anchorPoint)
        holder.paymentSubText.setTextOrHide(paymentRowUi.subtitle)
        holder.paymentExpired.setTextOrHide(paymentRowUi.footer)

        // Both branches reset every property they touch. This keeps a recycled row from showing a
        // stale check mark or announcing "Selected".
        if (isItemSelected) {
            holder.selectedImage.visibility = View.VISIBLE
            holder.selectedImage.setImageResource(R.drawable.ic_operation_valid)
            holder.selectedImage.setColorFilter(DrawableResolver.resolveColor(holder.itemView.context, R.attr.iconInteractive))
            holder.selectedImage.contentDescription = "Selected"
        } else {
            holder.selectedImage.visibility = View.GONE
            holder.selectedImage.setImageDrawable(null)
            holder.selectedImage.contentDescription = ""
        }
        // A row whose click is NoneSelected is marked non-clickable. Other rows get a listener
        // that reads the item from the tag, so the same listener still reports the right item
        // after the view is rebound.
        if (item.itemViewClick != PaymentOptionClick.NoneSelected) {
            val internalOnClickListener = View.OnClickListener {
                listener?.onItemClick(
                    it.tag as PaymentAccountSwitcherBottomViewModel.PaymentItem
                )
            }
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener (internalOnClickListener)
        } else {
            holder.itemView.isClickable = false
        }

        // Save ui item as tag for the click listener
        holder.itemView.tag = item
    }

    // Binds a row that hides the payment icon, colors the title with the brand color and uses the given click listener
    fun bindRowWithListener(
        holder: PaymentOptionViewHolder,
        paymentRowUi: PaymentMethodInfo,
        item: PaymentAccountSwitcherBottomViewModel.PaymentItem,
        isSelected: Boolean,
        context: Context,
        onClickListener: View.OnClickListener
    ) {
        // bindRow runs first so the lines after it win: the brand color replaces the title color
        // set there, and onClickListener replaces its listener. setOnClickListener also makes the
        // view clickable, even for a NoneSelected item.
        bindRow(holder, paymentRowUi, item, isSelected)
        holder.paymentImage.setVisibleOrGone(false)
        holder.paymentText.setTextColor(DrawableResolver.resolveColor(context, R.attr.textBrand))
        holder.itemView.setOnClickListener(onClickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // This when expression has no else branch, so it compiles only while it covers every
        // PaymentItem subtype. A new subtype has to be mapped here.
        return when (items[position]) {
            is PaymentAccountSwitcherBottomViewModel.PaymentItem.BusinessPaymentItem -> ITEM_TYPE
            is PaymentAccountSwitcherBottomViewModel.PaymentItem.CardPaymentItem -> ITEM_TYPE
        }
    }

    /**
     * requireViewById throws when an id is missing, so account_switcher_options_item must contain
     * all six views. The lookups run once per holder, not on every bind.
     */
    class PaymentOptionViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val selectedImage: ImageView = ViewCompat.requireViewById<ImageView>(view, com.veldevia.android.R.id.selected_image)
        val paymentText: TextView = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.payment_text)
        val paymentSubText: TextView = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.payment_sub_text)
        val paymentSubTextImage: ImageView = ViewCompat.requireViewById<ImageView>(view, com.veldevia.android.R.id.payment_sub_text_image)
        val paymentImage: ImageView = ViewCompat.requireViewById<ImageView>(view, com.veldevia.android.R.id.payment_image)
        val paymentExpired: TextView = ViewCompat.requireViewById<TextView>(view, com.veldevia.android.R.id.payment_expired)
    }

    companion object {
        /**
         * The only view type. onCreateViewHolder checks against the literal 1, so the two values
         * must stay equal.
         */
        private const val ITEM_TYPE = 1
    }
}
