/*
 * Pulls the ApiFailure reason out of a loading-chain result pair.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ApiErrorReasonExtractor :
    Function<Pair<UserLoadingChain.LoadResult, IntentData>, UserLoadingChain.FailureReason.ApiFailure> {
    /**
     * Both casts are unchecked, so input must pass ApiErrorChainFilter's test, else
     * ClassCastException.
     */
    override fun apply(result: Pair<UserLoadingChain.LoadResult, IntentData>): UserLoadingChain.FailureReason.ApiFailure =
        (result.first as UserLoadingChain.LoadResult.LoadingChainError).reason as UserLoadingChain.FailureReason.ApiFailure
}
