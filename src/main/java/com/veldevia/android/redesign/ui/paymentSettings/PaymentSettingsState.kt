/*
 * Either carries TipBoxUi data to render, or marks the box hidden.
 */
package com.veldevia.android.redesign.ui.paymentSettings

// Tip box state
sealed class PaymentSettingsState {
    data class Data(val tipBoxUi: TipBoxUi) : PaymentSettingsState()
    object Hidden : PaymentSettingsState()
}
