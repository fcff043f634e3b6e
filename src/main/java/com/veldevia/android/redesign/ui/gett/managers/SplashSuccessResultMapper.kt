/*
 * Narrows a result/state pair to LoadingChainSuccess and rebuilds it with the same LoadingState.
 * The cast throws ClassCastException unless the first element is a LoadingChainSuccess, which
 * SplashSuccessActionFilter checks.
 */
package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Function
import unnamed.LoadingState
import unnamed.UserLoadingChain

object SplashSuccessResultMapper : Function<Pair<UserLoadingChain.LoadResult, LoadingState>, Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>> {
    override fun apply(actionResultWithParams: Pair<UserLoadingChain.LoadResult, LoadingState>): Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState> {
        return actionResultWithParams.first as UserLoadingChain.LoadResult.LoadingChainSuccess to actionResultWithParams.second
    }
}
