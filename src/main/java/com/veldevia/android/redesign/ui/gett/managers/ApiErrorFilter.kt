/*
 * Accepts a LoadResult and LoadingState pair only when the result is a loading-chain error whose
 * reason is an ApiFailure; the state is never read.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import unnamed.UserLoadingChain.LoadResult
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Predicate
object ApiErrorFilter : Predicate<Pair<LoadResult, LoadingState>> {
    override fun test(t: Pair<LoadResult, LoadingState>): Boolean {
        val actionResult = t.first
        return actionResult is LoadResult.LoadingChainError && actionResult.reason is FailureReason.ApiFailure
    }
}
