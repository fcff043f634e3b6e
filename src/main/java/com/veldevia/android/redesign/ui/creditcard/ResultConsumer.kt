/*
 * Forwards the card from a Done save result into the view model's new-card subject; Retry and any
 * other AddCardParams kind emit nothing.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AddCardParams
import unnamed.CardSaveResult
import io.reactivex.rxjava3.functions.Consumer

class ResultConsumer(private val model: AddCreditCardActivityViewModel) : Consumer<CardSaveResult> {
    override fun accept(result: CardSaveResult) {
        val params = result.addCardParams
        if (params is AddCardParams.Done) {
            model.getNewCardSubject().onNext(params.value)
        }
    }
}
