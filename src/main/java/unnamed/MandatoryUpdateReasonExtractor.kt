/*
 * Pulls the ResultDetails reason out of a loading-chain result pair.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object MandatoryUpdateReasonExtractor :
    Function<Pair<UserLoadingChain.LoadResult, IntentData>, UserLoadingChain.FailureReason.ResultDetails> {
    /**
     * Unchecked casts: input must pass MandatoryUpdateChainFilter's test, else ClassCastException.
     */
    override fun apply(result: Pair<UserLoadingChain.LoadResult, IntentData>): UserLoadingChain.FailureReason.ResultDetails =
        (result.first as UserLoadingChain.LoadResult.LoadingChainError).reason as UserLoadingChain.FailureReason.ResultDetails
}
