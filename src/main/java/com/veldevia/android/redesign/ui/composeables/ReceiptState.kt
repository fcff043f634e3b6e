package com.veldevia.android.redesign.ui.composeables

/** The receipt part of the business account screen: [Initial] until the screen shows one. */
sealed class ReceiptState {
    data object Initial : ReceiptState()
}
