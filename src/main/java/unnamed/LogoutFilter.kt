package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes a loading chain result that failed because the session must end (FailureReason.Logout).
 */
class LogoutFilter : Predicate<Pair<UserLoadingChain.LoadResult, IntentData>> {
    override fun test(resultPair: Pair<UserLoadingChain.LoadResult, IntentData>): Boolean {
        val result = resultPair.first
        return result is UserLoadingChain.LoadResult.LoadingChainError
                && result.reason is UserLoadingChain.FailureReason.Logout
    }
}
