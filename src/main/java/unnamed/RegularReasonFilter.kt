/*
 * Passes successful load results whose chain state is Done, so any other reason, OptionalUpdate
 * included, is dropped.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object RegularReasonFilter : RxPredicate<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>> {
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>): Boolean =
        loadResultPair.first.reason is UserLoadingChain.ChainState.Done
}
