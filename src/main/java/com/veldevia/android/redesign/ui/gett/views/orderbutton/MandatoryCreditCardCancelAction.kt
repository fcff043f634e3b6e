/*
 * When invoked, logs a cancel action with the shared analytics tracker for the mandatory credit
 * card popup's id.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker
import unnamed.MandatoryCreditCardUiData

class MandatoryCreditCardCancelAction(private val mandatoryCreditCardUiData: MandatoryCreditCardUiData) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackCreditCardPopupAction(mandatoryCreditCardUiData.popup.id, "cancel")
    }
}
