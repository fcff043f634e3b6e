package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only when not in the confirmation flow.
 */
object NotConfirmationFlowFilter : Predicate<Boolean> {
    /**
     * A false input passes; a true one, meaning the confirmation flow, is dropped.
     */
    private fun isNotConfirmationFlow(isConfirmationFlow: Boolean) = !isConfirmationFlow

    override fun test(t: Boolean) =
        isNotConfirmationFlow(t)
}
