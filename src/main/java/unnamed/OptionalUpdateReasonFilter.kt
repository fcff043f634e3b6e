/*
 * Passes successful load results whose chain state is OptionalUpdate; the paired intent data plays
 * no part in the test.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object OptionalUpdateReasonFilter : RxPredicate<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>> {
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, IntentData?>): Boolean =
        loadResultPair.first.reason is UserLoadingChain.ChainState.OptionalUpdate
}
