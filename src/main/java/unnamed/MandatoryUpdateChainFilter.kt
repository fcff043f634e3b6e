/*
 * Keeps loading-chain errors whose reason is ResultDetails, the only input
 * MandatoryUpdateReasonExtractor can cast without throwing; intent data is ignored.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object MandatoryUpdateChainFilter : RxPredicate<Pair<UserLoadingChain.LoadResult, IntentData>> {
    override fun test(resultPair: Pair<UserLoadingChain.LoadResult, IntentData>): Boolean {
        val result = resultPair.first
        return result is UserLoadingChain.LoadResult.LoadingChainError
                && result.reason is UserLoadingChain.FailureReason.ResultDetails
    }
}
