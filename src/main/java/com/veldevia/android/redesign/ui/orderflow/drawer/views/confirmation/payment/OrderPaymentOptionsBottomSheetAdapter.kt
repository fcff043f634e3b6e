/*
 * A RecyclerView adapter that draws a flat list of payment sheet items as rows and reports row
 * clicks to an optional listener. setOptions replaces the whole list and redraws every row.
 * getItemViewType sorts each item kind into one of three view types, onCreateViewHolder inflates a
 * holder per type, and onBindViewHolder casts the holder back by item kind. These three methods
 * must stay in step, because a mismatch fails at the cast. A null listener leaves every row
 * clickable but silent.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsState
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection
import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherAdapter.PaymentOptionViewHolder
import unnamed.BookingInfoState

/**
 * The rows of the order payment sheet (OrderPaymentBottomView): section headers, payment rows of
 * an account (cards, cash), business account rows and the business promotion. A row click sends
 * the row's payment selection to the [listener]; the promotion sends ContinueSelection (the
 * business registration, as the view model maps it). Payment rows use the gett account
 * switcher's row layout and holder.
 */
class OrderPaymentOptionsBottomSheetAdapter(
    private val listener: Listener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onPaymentOptionClicked(click: PaymentSelection)
        fun onDismissRequested()
    }

    /**
     * Private and business account rows share one row layout and differ only in where their
     * selection comes from; isSelected drives the row's check mark.
     */
    sealed class PaymentOptionItem {
        data class Header(val title: String) : PaymentOptionItem()
        data class PrivateAccount(val item: PaymentSheetState, val isSelected: Boolean, val showDivider: Boolean) : PaymentOptionItem()
        data class BusinessAccount(val item: PaymentOptionsState, val isSelected: Boolean, val showDivider: Boolean) : PaymentOptionItem()
        data class Promotion(val title: String, val subtitle: String, val button: String) : PaymentOptionItem()
    }

    private var options: List<PaymentOptionItem> = emptyList()

    /**
     * There is no diffing here: even a list of the same length redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setOptions(newOptions: List<PaymentOptionItem>) {
        options = newOptions
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = options.size

    /**
     * 0 is a header, 1 is an account row, 2 is the promotion. onCreateViewHolder reads these same
     * numbers, so a new item kind needs an entry in both places.
     */
    override fun getItemViewType(position: Int): Int = when (options[position]) {
        is PaymentOptionItem.Header -> 0
        is PaymentOptionItem.PrivateAccount, is PaymentOptionItem.BusinessAccount -> 1
        is PaymentOptionItem.Promotion -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> PaymentOptionViewHolder(inflater.inflate(com.veldevia.android.R.layout.account_switcher_options_item, parent, false))
            // The promotion gets the two-line system layout for its title and subtitle. Headers,
            // type 0, fall through to the one-line layout.
            2 -> TextHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false))
            else -> TextHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A private account passes item.selection as the click's payload, and a business account
        // passes item.selectedOption.
        when (val option = options[position]) {
            is PaymentOptionItem.Header -> (holder as TextHolder).text1.text = option.title
            is PaymentOptionItem.PrivateAccount ->
                bindRow(holder as PaymentOptionViewHolder, option.item.accounts, option.item.selection, option.isSelected)
            is PaymentOptionItem.BusinessAccount ->
                bindRow(holder as PaymentOptionViewHolder, option.item.accounts, option.item.selectedOption, option.isSelected)
            is PaymentOptionItem.Promotion -> {
                val textHolder = holder as TextHolder
                textHolder.text1.text = option.title
                // text2 is nullable because it is looked up optionally, and only the two-line
                // layout has it.
                textHolder.text2?.setTextOrGone(option.subtitle)
                // Empty parts are dropped before joining. For title "Go business", subtitle "" and
                // button "Join", the description reads "Go business Join". The button text appears
                // nowhere else in the row.
                textHolder.itemView.contentDescription = listOf(option.title, option.subtitle, option.button)
                    .filter { it.isNotEmpty() }.joinToString(" ")
                // Whatever the promotion says, its click always sends ContinueSelection.
                textHolder.itemView.setOnClickListener { listener?.onPaymentOptionClicked(PaymentSelection.ContinueSelection) }
            }
        }
    }

    private fun bindRow(holder: PaymentOptionViewHolder, row: BookingInfoState, selection: PaymentSelection, isSelected: Boolean) {
        // The image resource is taken from the row's dropoffEta as it stands.
        holder.paymentImage.setImageResourceOrGone(row.dropoffEta)
        holder.paymentText.setTextOrGone(row.getTitleText(holder.paymentText.context))
        holder.paymentSubText.setTextOrGone(row.subtitle)
        holder.paymentExpired.setTextOrGone(row.footer)
        // Holders are recycled, so every bind resets the sub-text image, the check mark and the
        // click listener rather than leaving a previous row's values.
        holder.paymentSubTextImage.visibility = View.GONE
        holder.selectedImage.visibility = if (isSelected) View.VISIBLE else View.GONE
        // The listener is reassigned on each bind so that a recycled holder reports the selection
        // of the row it now shows.
        holder.itemView.setOnClickListener { listener?.onPaymentOptionClicked(selection) }
    }

    /**
     * requireViewById throws if text1 is missing, while text2 may be absent.
     */
    private class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text1: TextView = androidx.core.view.ViewCompat.requireViewById(view, android.R.id.text1)
        val text2: TextView? = view.findViewById<TextView?>(android.R.id.text2)
    }
}
