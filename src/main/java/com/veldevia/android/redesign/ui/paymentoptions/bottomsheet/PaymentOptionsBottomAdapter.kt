/*
 * Shows a list of payment rows in a RecyclerView. setItems swaps in the whole list and forces a
 * full rebind, and onBindViewHolder fills each recycled row according to the row's rootViewClick
 * action. Card rows get an icon, a number, an expiry and a spoken description built from string
 * resources, while the add-card row gets brand-coloured text and no expiry. The selection
 * checkmark and the view tag are set for every row after that branch, whatever its action. Each
 * holder hides its child views from accessibility once, at creation, so the row's own delegate
 * speaks for the whole row.
 */
package com.veldevia.android.redesign.ui.paymentoptions.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.PaymentOptionBottomItemBinding
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextColorResource
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import unnamed.CardAction
import unnamed.CreditCardListItem

class PaymentOptionsBottomAdapter : RecyclerView.Adapter<PaymentOptionsBottomAdapter.CustomViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it later are not
     * announced to the RecyclerView.
     */
    private var items: ArrayList<CreditCardListItem> = ArrayList()

    fun setItems(newItems: ArrayList<CreditCardListItem>) {
        items = newItems
        // No diffing is done: every position is treated as changed, so all visible rows are bound
        // again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        // Passing false for attachToParent leaves adding the row to the RecyclerView, while the
        // parent still supplies the layout params.
        val binding = PaymentOptionBottomItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        // Holders are recycled, so each branch must set every view it relies on; otherwise a row
        // could show text or colours left over from an earlier item.
        when (val rootClick = item.rootViewClick) {
            is CardAction.CardClick -> {
                holder.paymentImage.setImageResourceOrGone(item.cardIcon)
                holder.paymentText.setTextOrGone(item.cardNumber)
                holder.paymentText.setTextStyleResource(R.style.bodyPrimary)
                // A null or empty expired value keeps the number in textPrimary, and any other
                // value switches it to textSecondary.
                holder.paymentText.setTextColor(
                    context.gettColor(
                        if (item.expired.isNullOrEmpty()) R.attr.textPrimary else R.attr.textSecondary
                    )
                )
                holder.paymentExpired.setTextOrGone(item.expired)
                holder.itemView.setOnClickListener(rootClick.click)

                // When the row is not selected this is an empty string, so the format below gets
                // an empty slot instead of the selected phrase.
                val isSelectedDescription = if (item.isSelected) context.getString(com.veldevia.android.R.string.ob_payment_options_selected_card) else ""
                val cardDescription = context.getString(com.veldevia.android.R.string.ob_payment_options_card, isSelectedDescription, item.cardType, item.cardNumber)
                // A null expiry adds nothing after the space, so the result is the card
                // description followed by a single space.
                val contentDescription = cardDescription + " " + (item.expired ?: "")
                // Gives the row one spoken label and a custom name for its click action, because
                // the child views are hidden from accessibility in the holder.
                holder.itemView.setAccessibilityDelegate(
                    contentDescription,
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(com.veldevia.android.R.string.ob_payment_options_card_select_action)
                )
            }

            is CardAction.Click -> {
                holder.paymentImage.setImageResourceOrGone(item.cardIcon)
                holder.paymentText.setTextOrGone(item.addCardText)
                holder.paymentText.setTextStyleResource(R.style.bodyPrimary)
                holder.paymentText.setTextColorResource(R.attr.textBrand)
                // Hidden explicitly because a recycled holder may still be showing a card's expiry
                // text.
                holder.paymentExpired.visibility = View.GONE
                holder.itemView.setOnClickListener(rootClick.click)

                holder.itemView.setAccessibilityDelegate(
                    item.addCardText,
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(com.veldevia.android.R.string.ob_payment_options_add_card_action)
                )
            }

            // A row without an action (rootViewClick null) keeps the views as the holder had them.
            null -> Unit
        }

        // Runs for every row, including rows with a null action, so the checkmark always matches
        // isSelected.
        if (item.isSelected) {
            holder.selectedImage.visibility = View.VISIBLE
            holder.selectedImage.setImageResource(R.drawable.ic_operation_valid)
            holder.selectedImage.setColorFilter(holder.itemView.context.gettColor(R.attr.iconInteractive))
        } else {
            holder.selectedImage.visibility = View.GONE
            // Clearing the drawable means a recycled holder does not keep the checkmark image.
            holder.selectedImage.setImageDrawable(null)
        }

        // Stores the row's action, or null, on the view, so code that holds only the view can read
        // which action the row carries.
        holder.itemView.tag = item.rootViewClick
    }

    /**
     * Caches the four row views from the binding and sets their accessibility and session-replay
     * handling once per holder.
     */
    class CustomViewHolder(binding: PaymentOptionBottomItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val paymentText: TextView = binding.paymentText
        val paymentImage: ImageView = binding.paymentImage
        val selectedImage: ImageView = binding.selectedImage
        val paymentExpired: TextView = binding.paymentExpired

        init {
            // Hidden so that a screen reader reads only the row-level description set in
            // onBindViewHolder, not each child separately.
            paymentText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            paymentImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            selectedImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            paymentExpired.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            // Only the card text and icon are masked for session replay; the checkmark and the
            // expiry view are not.
            paymentText.maskForSessionReplayWhileAttached()
            paymentImage.maskForSessionReplayWhileAttached()
        }
    }
}
