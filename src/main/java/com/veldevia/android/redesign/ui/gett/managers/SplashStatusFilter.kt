package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserLoadingChain

object SplashStatusFilter : Predicate<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>> {
    override fun test(result: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>): Boolean {
        // Successful results that ended with an update pending (not Done) are dropped.
        return result.first.reason is UserLoadingChain.ChainState.Done
    }
}
