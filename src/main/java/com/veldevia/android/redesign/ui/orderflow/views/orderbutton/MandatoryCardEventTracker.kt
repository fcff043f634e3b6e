/*
 * A one-argument callback that treats its argument as a MotionEvent and reports the mandatory card
 * "cancel" action only on ACTION_DOWN, so MOVE and UP events of the same touch are not logged.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import android.view.MotionEvent

internal class MandatoryCardEventTracker(
    private val mandatoryCreditCardUiData: unnamed.MandatoryCreditCardUiData
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val it = value as MotionEvent
        if (it.action == MotionEvent.ACTION_DOWN)
            unnamed.Analytics.getInstance()
                .trackMandatoryCreditCard(mandatoryCreditCardUiData.card.id, "cancel")
    }
}
