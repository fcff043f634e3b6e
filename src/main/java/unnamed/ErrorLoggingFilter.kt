/*
 * Tests pairs of a loading result and optional intent data, and every pair gives false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ErrorLoggingFilter : RxPredicate<Pair<UserLoadingChain.LoadResult, IntentData?>> {
    // Reads the error reason but lets no result through.
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult, IntentData?>): Boolean {
        val result = loadResultPair.first
        if (result is UserLoadingChain.LoadResult.LoadingChainError) {
            result.reason
        }
        // Both error and success results end here, so a filter built on this emits no items.
        return false
    }
}
