/*
 * When invoked, logs a confirm event for the mandatory credit card popup, passing both the popup's
 * id and its name to the analytics tracker.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker
import unnamed.MandatoryCreditCardUiData

class MandatoryCreditCardConfirmAction(private val mandatoryCreditCardUiData: MandatoryCreditCardUiData) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackCreditCardPopupConfirm(mandatoryCreditCardUiData.popup.id, mandatoryCreditCardUiData.popup.name)
    }
}
