/*
 * Ignores the load result and returns the pending callback taken from the AppProfile singleton, or
 * NoneViewState when takePendingCallback gives null.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object SplashActionProvider : Function<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>, SplashManager.SpsViewState> {
    override fun apply(it: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>): SplashManager.SpsViewState {
        val profile = AppProfile.getInstance()
        return profile.takePendingCallback() ?: SplashManager.SpsViewState.NoneViewState
    }
}
