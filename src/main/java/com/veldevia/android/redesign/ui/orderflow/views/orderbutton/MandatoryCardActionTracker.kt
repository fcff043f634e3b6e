/*
 * Reports a mandatory credit card event each time it is invoked, carrying the card's id and type
 * from the UI data given at construction.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal class MandatoryCardActionTracker(
    private val mandatoryCreditCardUiData: unnamed.MandatoryCreditCardUiData
) : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackMandatoryCreditCardEvent(
            mandatoryCreditCardUiData.card.id,
            mandatoryCreditCardUiData.card.type
        )
    }
}
