/*
 * Mutable state for a payment screen: flags, a count, a title, a message, account data, and
 * current and pending selections. Each starts empty, false, zero or NoneSelected.
 */
package com.veldevia.android.redesign.model.paymentoptions

import unnamed.BookingInfoState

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
}
