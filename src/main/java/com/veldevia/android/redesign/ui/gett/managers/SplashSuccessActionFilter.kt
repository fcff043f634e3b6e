/*
 * RxJava predicate that tests only the first element of the pair. The pairs it passes are exactly
 * those SplashSuccessResultMapper can cast without ClassCastException.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserLoadingChain

// Passes only successful action results
object SplashSuccessActionFilter : Predicate<Pair<UserLoadingChain.LoadResult, LoadingState>> {
    override fun test(actionResultWithParams: Pair<UserLoadingChain.LoadResult, LoadingState>): Boolean {
        return actionResultWithParams.first is UserLoadingChain.LoadResult.LoadingChainSuccess
    }
}
