package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object OtherFailureChainFilter : RxPredicate<Pair<UserLoadingChain.LoadResult, IntentData>> {
    /**
     * Passes only chain errors whose reason is none of the ones the splash handles on its own
     * streams (ApiFailure, Logout, ResultDetails). The chain of this version reports no other
     * reason, so today nothing passes.
     */
    override fun test(resultPair: Pair<UserLoadingChain.LoadResult, IntentData>): Boolean {
        val result = resultPair.first
        return result is UserLoadingChain.LoadResult.LoadingChainError
                && result.reason !is UserLoadingChain.FailureReason.ApiFailure
                && result.reason !is UserLoadingChain.FailureReason.Logout
                && result.reason !is UserLoadingChain.FailureReason.ResultDetails
    }
}
