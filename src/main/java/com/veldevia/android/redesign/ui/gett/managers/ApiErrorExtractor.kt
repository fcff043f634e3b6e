/*
 * Pulls the ApiFailure reason out of a LoadResult and LoadingState pair, ignoring the
 * LoadingState.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import unnamed.UserLoadingChain.LoadResult
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function
object ApiErrorExtractor : Function<Pair<LoadResult, LoadingState>, FailureReason.ApiFailure> {
    override fun apply(t: Pair<LoadResult, LoadingState>): FailureReason.ApiFailure {
        // Both casts throw ClassCastException for any input that ApiErrorFilter would reject.
        return (t.first as LoadResult.LoadingChainError).reason as FailureReason.ApiFailure
    }
}
