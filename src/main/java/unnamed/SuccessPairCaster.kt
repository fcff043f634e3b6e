/*
 * Narrows the result in a pair to LoadingChainSuccess and keeps the intent data, so later
 * success-only steps get a typed pair.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object SuccessPairCaster : Function<Pair<UserLoadingChain.LoadResult, IntentData?>, Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>> {
    override fun apply(loadResultPair: Pair<UserLoadingChain.LoadResult, IntentData?>): Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?> {
        // Throws ClassCastException on any other result, so SuccessFilter has to run first.
        val result = loadResultPair.first as UserLoadingChain.LoadResult.LoadingChainSuccess
        return Pair(result, loadResultPair.second)
    }
}
