/*
 * Pulls the ResultDetails reason out of a LoadResult and LoadingState pair; the LoadingState is
 * ignored.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import unnamed.UserLoadingChain.LoadResult
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function
object MandatoryUpdateExtractor : Function<Pair<LoadResult, LoadingState>, FailureReason.ResultDetails> {
    override fun apply(t: Pair<LoadResult, LoadingState>): FailureReason.ResultDetails {
        // Both casts throw ClassCastException for any input that MandatoryUpdateFilter would
        // reject.
        return (t.first as LoadResult.LoadingChainError).reason as FailureReason.ResultDetails
    }
}
