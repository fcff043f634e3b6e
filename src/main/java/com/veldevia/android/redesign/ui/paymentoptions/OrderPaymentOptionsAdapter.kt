/*
 * Binds PaymentSheetState rows into a RecyclerView of payment options. Each row's icon, title,
 * subtitle and footer come from the state's accounts, and setTextOrGone and setImageResourceOrGone
 * are used for these. Clicks go to the optional listener: the add-card row calls onAddClick, and
 * every other row calls onOptionClick with the PaymentSelection stored in the item view's tag.
 * setItems replaces the whole list and redraws every row, and the last row hides its divider.
 */
package com.veldevia.android.redesign.ui.paymentoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.OrderPaymentOptionsItemBinding
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor

class OrderPaymentOptionsAdapter(private val listener: OrderPaymentOptionsListener?) :
    RecyclerView.Adapter<OrderPaymentOptionsAdapter.CustomViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called; the list is only ever replaced
     * whole, never edited in place.
     */
    private var items: List<PaymentSheetState> = emptyList()
    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = items[position]
        // The row's texts, icon (dropoffEta holds its drawable), icon tint attribute (rating) and
        // text style are in the sheet state's accounts (PaymentOptionsUiFactory.bindPaymentOption).
        holder.paymentImage.setImageResourceOrGone(item.accounts.dropoffEta)
        holder.paymentText.setTextOrGone(item.accounts.getTitleText(holder.paymentText.context))
        holder.paymentText.setTextStyleAndColorResource(item.accounts.anchorPoint)
        holder.paymentSubText.setTextOrGone(item.accounts.subtitle)
        holder.paymentExpired.setTextOrGone(item.accounts.footer)
        // The tint is cleared explicitly when rating is null, because a recycled holder would
        // otherwise keep the previous row's tint.
        item.accounts.rating?.let {
            holder.paymentImage.setColorFilter(holder.itemView.context.gettColor(it))
        } ?: run { holder.paymentImage.clearColorFilter() }
        // The add-card row shows the brand-tinted check icon and routes clicks to onAddClick, not
        // onOptionClick.
        if (item.selection is PaymentOptionClick.AddCreditCardClicked) {
            holder.selectedImage.isVisible = true
            holder.selectedImage.setImageResource(R.drawable.ic_operation_valid)
            holder.selectedImage.setColorFilter(holder.itemView.context.gettColor(R.attr.iconBrand))
            holder.itemView.setOnClickListener { listener?.onAddClick() }
        } else {
            // Reset on recycled holders, so a row that last showed the add-card check icon does
            // not keep it.
            holder.selectedImage.setImageDrawable(null)
            holder.selectedImage.isVisible = false
            // The tag is read when the click happens, so it yields the selection assigned just
            // below rather than one from an earlier binding; with a null listener the click does
            // nothing.
            holder.itemView.setOnClickListener { listener?.onOptionClick(it.tag as PaymentOptionClick) }
        }
        holder.itemView.tag = item.selection
        // For example, with 3 items lastIndex is 2, so row 2 hides its divider while rows 0 and 1
        // show it. Both branches set visibility because holders are reused.
        if (position == items.lastIndex) {
            holder.divider.isVisible = false
        } else {
            holder.divider.isVisible = true
        }
    }


    /**
     * attachToParent is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = OrderPaymentOptionsItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CustomViewHolder(view)
    }

    fun setItems(l: List<PaymentSheetState>) {
        this.items = l
        // Every row is redrawn on each call; there is no diffing between the old and new lists.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Caches the binding's views once per holder, so onBindViewHolder does no view lookups.
     */
    class CustomViewHolder(binding: OrderPaymentOptionsItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val selectedImage: ImageView = binding.selectedImage
        val paymentText: TextView = binding.paymentText
        val paymentSubText: TextView = binding.paymentSubText
        val paymentImage: ImageView = binding.paymentImage
        val paymentExpired: TextView = binding.paymentExpired
        val divider: View = binding.divider
    }

    /**
     * Both callbacks run on row clicks only through a non-null listener passed to the adapter.
     */
    interface OrderPaymentOptionsListener {
        fun onOptionClick(paymentOptionClick: PaymentOptionClick)
        fun onAddClick()
    }
}
