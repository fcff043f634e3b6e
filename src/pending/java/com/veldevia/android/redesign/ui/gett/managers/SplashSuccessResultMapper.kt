package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Function
import unnamed.LoadingState
import unnamed.UserLoadingChain

object SplashSuccessResultMapper : Function<Pair<UserLoadingChain.ActionResult, LoadingState>, Pair<UserLoadingChain.ActionResult.Success, LoadingState>> {
    override fun apply(actionResultWithParams: Pair<UserLoadingChain.ActionResult, LoadingState>): Pair<UserLoadingChain.ActionResult.Success, LoadingState> {
        // Unchecked cast: a non-Success first element throws ClassCastException, so feed this only
        // pairs that passed SplashSuccessActionFilter.
        return actionResultWithParams.first as UserLoadingChain.ActionResult.Success to actionResultWithParams.second
    }
}
