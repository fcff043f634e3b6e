/*
 * Each invocation reports the "cancel" action for the mandatory credit card, identified by the
 * card id held in the UI data.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal class MandatoryCardCancelTracker(
    private val mandatoryCreditCardUiData: unnamed.MandatoryCreditCardUiData
) : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance()
            .trackMandatoryCreditCard(mandatoryCreditCardUiData.card.id, "cancel")
    }
}
