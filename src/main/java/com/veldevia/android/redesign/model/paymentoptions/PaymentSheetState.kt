/*
 * Mutable state for a payment sheet: loading and expanded flags, account data and the current
 * selection, which starts at NoneSelected.
 */
package com.veldevia.android.redesign.model.paymentoptions

import unnamed.BookingInfoState

class PaymentSheetState {
    var loading: Boolean = false
    var expanded: Boolean = false
    var accounts: BookingInfoState = BookingInfoState()
    var selection: PaymentSelection = PaymentSelection.NoneSelected
}
