package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Passes only success results whose reason is Regular; intent data is ignored.
 */
object RegularReasonFilter : CheckedFunction2<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>> {
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>): Boolean =
        loadResultPair.first.reason is UserLoadingChain.ChainState.Done
}
