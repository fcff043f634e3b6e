/*
 * Returns false for every pair, so it acts only through side effects: a LoadingChainError first
 * has handleFailure called on it, and any other result is dropped untouched.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserLoadingChain

object SplashErrorActionFilter : Predicate<Pair<UserLoadingChain.LoadResult, LoadingState>> {

    override fun test(actionResultWithParams: Pair<UserLoadingChain.LoadResult, LoadingState>): Boolean {
        when (actionResultWithParams.first) {
            is UserLoadingChain.LoadResult.LoadingChainError -> {
                (actionResultWithParams.first as UserLoadingChain.LoadResult.LoadingChainError).handleFailure()
                return false
            }
            else -> return false
        }
    }
}
