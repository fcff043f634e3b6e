package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import unnamed.UserLoadingChain.ActionResult
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Precondition: the input passed ApiErrorFilter; otherwise the casts throw ClassCastException.
 */
object ApiErrorExtractor : ub1<Pair<ActionResult, LoadingState>, FailureReason.ApiError> {
    override fun apply(t: Pair<ActionResult, LoadingState>): FailureReason.ApiError {
        return (t.first as ActionResult.Failure).reason as FailureReason.ApiError
    }
}
