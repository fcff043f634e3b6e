/*
 * Pulls the OptionalUpdate chain state out of a successful load result and drops the intent data.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object OptionalUpdateCaster : Function<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>, UserLoadingChain.ChainState.OptionalUpdate> {
    override fun apply(loadResultPair: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>): UserLoadingChain.ChainState.OptionalUpdate {
        // Throws ClassCastException unless the reason is OptionalUpdate, which
        // OptionalUpdateReasonFilter checks.
        return loadResultPair.first.reason as UserLoadingChain.ChainState.OptionalUpdate
    }
}
