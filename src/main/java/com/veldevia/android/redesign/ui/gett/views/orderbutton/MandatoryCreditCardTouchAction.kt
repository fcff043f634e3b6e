/*
 * Touch listener that logs a cancel action for the mandatory credit card popup's id.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import android.view.MotionEvent
import unnamed.AnalyticsTracker
import unnamed.MandatoryCreditCardUiData

class MandatoryCreditCardTouchAction(private val mandatoryCreditCardUiData: MandatoryCreditCardUiData) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        // Only ACTION_DOWN logs, so one gesture logs once rather than on every move.
        if (event.action == MotionEvent.ACTION_DOWN) {
            AnalyticsTracker.getInstance().trackCreditCardPopupAction(mandatoryCreditCardUiData.popup.id, "cancel")
        }
    }
}
