/*
 * Keeps the LoadingState from a result/state pair. The LoadResult is not inspected, so success
 * pairs and error pairs map the same way.
 */
package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Function
import unnamed.LoadingState
import unnamed.UserLoadingChain

// Function<Pair<LoadResult, LoadingState>, LoadingState> - extract second element
object SplashSecondElementMapper : Function<Pair<UserLoadingChain.LoadResult, LoadingState>, LoadingState> {
    override fun apply(pair: Pair<UserLoadingChain.LoadResult, LoadingState>): LoadingState {
        return pair.second
    }
}
