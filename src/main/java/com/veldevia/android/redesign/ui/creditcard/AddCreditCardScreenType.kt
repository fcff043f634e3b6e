/*
 * Defines the screens of the add-credit-card flow: a default state, a form screen and a
 * payment-settings screen, each carrying its own state.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AddCreditCardState
import unnamed.TipSelectorState

sealed class AddCreditCardScreenType {
        data object Default : AddCreditCardScreenType()
        class FormScreen (val state: AddCreditCardState): AddCreditCardScreenType()
        class PaymentSettingsScreen(val state: TipSelectorState): AddCreditCardScreenType()
}
