package com.veldevia.android.redesign.ui.gett.managers

import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserLoadingChain

/**
 * Failures are handled inside test, yet every input returns false, so nothing passes downstream.
 */
object SplashErrorActionFilter : Predicate<Pair<UserLoadingChain.ActionResult, LoadingState>> {

    override fun test(actionResultWithParams: Pair<UserLoadingChain.ActionResult, LoadingState>): Boolean {
        when (actionResultWithParams.first) {
            is UserLoadingChain.ActionResult.Failure -> {
                (actionResultWithParams.first as UserLoadingChain.ActionResult.Failure).handleFailure()
                return false
            }
            else -> return false
        }
    }
}
