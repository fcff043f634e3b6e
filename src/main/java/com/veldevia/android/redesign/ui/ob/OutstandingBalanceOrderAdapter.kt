/*
 * Shows outstanding balances as a RecyclerView list: one notice row at position 0, then one row
 * per Debt, so each adapter position is one higher than its debt's index. updateData replaces both
 * the debt list and the ObTexts bundle and rebinds everything; the notice, the placeholders and
 * the default destination all come from that bundle. getItemViewType marks the header with -1,
 * onCreateViewHolder inflates a layout by that type, and onBindViewHolder casts the holder by
 * position, so all three must agree on row 0. Each order row sets both visible text and spoken
 * accessibility descriptions, and card details are masked for session replay.
 */
package com.veldevia.android.redesign.ui.ob

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.OutstandingBalanceNoticeItemRedesignBinding
import com.veldevia.android.databinding.OutstandingBalanceOrderItemRedesignBinding
import com.veldevia.android.legacy.model.Debt
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import unnamed.CreditCardFormatter
import unnamed.DateFormatUtils
import unnamed.Logger
import unnamed.ObTexts

class OutstandingBalanceOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so until updateData is called only the notice row is shown.
     */
    private var debts: ArrayList<Debt> = arrayListOf()
    /**
     * Default texts used until updateData supplies real ones.
     */
    private var media = ObTexts()

    /**
     * Both fields are set before notifyDataSetChanged because binding reads them; the list is
     * stored by reference, so later changes the caller makes to it need another notify to appear.
     */
    fun updateData(debts: ArrayList<Debt>, media: ObTexts) {
        this.debts = debts
        this.media = media
        notifyDataSetChanged()
    }

    // One extra row for the notice header at position 0
    override fun getItemCount(): Int = debts.count() + 1

    /**
     * The base adapter returns 0 for every position, so all rows except the header share one
     * order-row type.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) -1 else super.getItemViewType(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                val holderHeader = holder as NoticeItemViewHolder
                holderHeader.noticeTextView.text = media.noticeText
            }

            in 1..<itemCount -> {
                // These stay empty when rideDetails is null, so the spoken ride id and date then
                // have blank values.
                var orderId = ""
                var orderDate = ""
                var orderTime = ""
                // Shifts past the header row; with three debts, itemCount is 4 and position 3
                // reads debts[2].
                val debt: Debt = debts[position - 1]
                val holderItem = holder as ItemViewHolder

                val cardItem = holderItem.itemView
                var cardText = holderItem.itemView.context.getString(R.string.ob_screen_unpaid_ride)
                // The whole card is announced as an unpaid ride.
                cardItem.setAccessibilityDelegate(cardText, 1)

                debt.rideDetails?.let { ride ->
                    Logger.log("order id ${ride.id}")
                    holderItem.orderIdView.text = "#${ride.id}"
                    holderItem.orderDateView.text = DateFormatUtils.formatShortDateTime(ride.pickUpTime, null)

                    orderId = ride.id.toString()
                    // The spoken date and time use the ride's own time zone, or an empty zone id
                    // when there is none, while the visible date is formatted with a null zone.
                    orderDate = DateFormatUtils.formatShortDateZone(ride.pickUpTime, ride.orderTimeZoneId ?: "")
                    orderTime = DateFormatUtils.formatShortTimeZone(ride.pickUpTime, ride.orderTimeZoneId ?: "")

                    holderItem.pickupView.text = ride.pickupAddressText
                    // A null or empty destination falls back to the default destination text.
                    holderItem.destinationView.text =
                        if (ride.destinationAddressText != null && ride.destinationAddressText!!.isNotEmpty())
                            ride.destinationAddressText
                        else
                            media.defaultDestination
                } ?: run {
                    // Holders are recycled, so every field is overwritten here; otherwise a row
                    // without ride details would keep the previous row's texts.
                    holderItem.orderIdView.text = media.placeholderText
                    holderItem.orderDateView.text = media.placeholderText
                    holderItem.pickupView.text = media.placeholderText
                    holderItem.destinationView.text = media.placeholderText
                }

                holderItem.orderIdView.setAccessibilityDelegate(
                    holderItem.orderIdView.context.getString(
                        R.string.ob_screen_ride_id,
                        orderId
                    ),
                    1
                )
                // Reads the text back from the view, so the description also covers the
                // placeholder and the default destination.
                holderItem.pickupView.setAccessibilityDelegate(
                    holderItem.pickupView.context.getString(
                        R.string.ob_screen_pickup,
                        holderItem.pickupView.text.toString()
                    ),
                    1
                )
                holderItem.destinationView.setAccessibilityDelegate(
                    holderItem.destinationView.context.getString(
                        R.string.ob_screen_destination,
                        holderItem.destinationView.text.toString()
                    ),
                    1
                )
                holderItem.orderDateView.setAccessibilityDelegate(
                    holderItem.orderDateView.context.getString(
                        R.string.ob_screen_ride_date,
                        orderDate, orderTime
                    ),
                    1
                )

                // The card number is never read on its own; the card info container below
                // announces the card type and number together.
                holderItem.cardNumberView.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO

                debt.creditCard?.let { card ->
                    holderItem.cardNumberView.text = card.cardNumber
                    holderItem.cardIconView.setImageDrawable(card.cardPaymentDrawable)

                    holderItem.cardInfoView.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    holderItem.cardInfoView.setAccessibilityDelegate(
                        holderItem.cardInfoView.context.getString(
                            R.string.ob_screen_payment_card,
                            card.cardType, card.cardNumber
                        ),
                        1
                    )
                } ?: run {
                    // Clears the icon, the number and the description so a recycled row neither
                    // shows nor announces another debt's card.
                    holderItem.cardIconView.setImageDrawable(null)
                    holderItem.cardNumberView.text = ""
                    holderItem.cardInfoView.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    holderItem.cardInfoView.setAccessibilityDelegate("")
                }

                // The currency code comes from user settings, not from the debt, and a null code
                // is passed as an empty string.
                holderItem.debtAmountView.text =
                    CreditCardFormatter.formatAmount(
                        debt.amount,
                        Settings.getUserSettings().currencyCode.orEmpty()
                    )

                holderItem.debtAmountView.setAccessibilityDelegate(
                    holderItem.debtAmountView.context.getString(
                        R.string.ob_screen_debt,
                        holderItem.debtAmountView.text
                    ),
                    1
                )

                // Stores the adapter position, one more than the debt index, on the row view.
                holderItem.itemView.tag = position
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 matches the header type from getItemViewType; any other type is inflated as an order
        // row.
        return if (viewType == -1) {
            val layoutInflaterHeader = LayoutInflater.from(parent.context)
            val binding =
                OutstandingBalanceNoticeItemRedesignBinding.inflate(
                    layoutInflaterHeader,
                    parent,
                    false
                )
            NoticeItemViewHolder(binding)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding =
                OutstandingBalanceOrderItemRedesignBinding.inflate(layoutInflater, parent, false)
            ItemViewHolder(binding)
        }
    }

    class ItemViewHolder(binding: OutstandingBalanceOrderItemRedesignBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var orderIdView: TextView = binding.lblOrderId
        var debtAmountView: TextView = binding.lblDebtAmount

        var orderDateView: TextView = binding.obOrderDate
        var cardNumberView: TextView = binding.obCardNumber
        var cardIconView: ImageView = binding.obCardNumberIcon
        var cardInfoView: View = binding.cardInfo

        var pickupView: TextView = binding.obPickupAddress
        var destinationView: TextView = binding.obDestinationAddress

        /**
         * Card number and card info are masked for session replay while the row is attached.
         */
        init {
            cardNumberView.maskForSessionReplayWhileAttached()
            cardInfoView.maskForSessionReplayWhileAttached()
        }
    }

    class NoticeItemViewHolder(binding: OutstandingBalanceNoticeItemRedesignBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var noticeTextView: TextView = binding.noticeText
    }

    companion object
}
