/*
 * Mutable state for a payment options view, holding flags, a count, search text, account data,
 * ids, and the selected, pending and last selections. Each field starts empty, false, zero or
 * NoneSelected.
 */
package com.veldevia.android.redesign.model.paymentoptions

import unnamed.BookingInfoState

class PaymentOptionsState {
    var loading: Boolean = false
    var expanded: Boolean = false
    var visible: Boolean = false

    var count: Int = 0
    var searchText: String = ""
    var selectedOption: PaymentSelection = PaymentSelection.NoneSelected
    var accounts: BookingInfoState = BookingInfoState()
    var pendingMessage: String = ""
    var pendingSelection: PaymentSelection = PaymentSelection.NoneSelected
    var accountId: String = ""
    var paymentOptionId: String = ""

    var lastSelection: PaymentSelection = PaymentSelection.NoneSelected
}
