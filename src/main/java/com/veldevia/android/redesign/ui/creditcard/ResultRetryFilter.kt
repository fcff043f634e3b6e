/*
 * Passes a CardSaveResult only when its addCardParams is the Retry variant; Done and other
 * variants are dropped.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AddCardParams
import unnamed.CardSaveResult
import io.reactivex.rxjava3.functions.Predicate

object ResultRetryFilter : Predicate<CardSaveResult> {
    override fun test(result: CardSaveResult): Boolean = result.addCardParams is AddCardParams.Retry
}
