package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import unnamed.UserLoadingChain.ActionResult
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Precondition: the input passed MandatoryUpdateFilter; otherwise the casts throw
 * ClassCastException.
 */
object MandatoryUpdateExtractor : ub1<Pair<ActionResult, LoadingState>, FailureReason.MandatoryUpdate> {
    override fun apply(t: Pair<ActionResult, LoadingState>): FailureReason.MandatoryUpdate {
        return (t.first as ActionResult.Failure).reason as FailureReason.MandatoryUpdate
    }
}
