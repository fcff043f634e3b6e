package com.veldevia.android.redesign.model.paymentoptions

import unnamed.BookingInfoState
import unnamed.TextStyle

/**
 * Keeps a pending selection next to the current one. Both start at NoneSelected, and title and
 * message start empty.
 */
class PaymentScreenState {

    var loading: Boolean = false
    var expanded: Boolean = false


    var count: Int = 0
    var visible: Boolean = false
    var title: String = ""
    var selection: PaymentSelection = PaymentSelection.NoneSelected
    var accounts: BookingInfoState = BookingInfoState()
    var message: String = ""
    var pendingSelection: PaymentSelection = PaymentSelection.NoneSelected

    /**
     * The confirmation row of this state: the ride-type label as account title, the drop-down and
     * business promo dot, the payment line (icon, tint, text, style, and the card-expiry or budget
     * hint), the add-card CTA and the concur icon (as the gett payment switcher reads it).
     */
    fun toPaymentOptionItem() = PaymentOptionItem(
        accountTitle = title,
        showDropDown = loading,
        showBusinessPromoDot = expanded,
        paymentMethod = PaymentOptionItem.PaymentMethodUi(
            icon = accounts.dropoffEta,
            iconTintAttr = accounts.rating,
            text = accounts.title,
            textRes = 0,
            textStyle = TextStyle(accounts.anchorPoint.style, accounts.anchorPoint.color),
            expiredText = accounts.footer.takeIf { it.isNotEmpty() },
        ),
        ctaText = message.takeIf { it.isNotEmpty() },
        ctaClick = pendingSelection,
        concurIcon = count,
        optionClick = selection,
    )
}
