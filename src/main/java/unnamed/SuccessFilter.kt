package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Passes only success results; the intent data is not inspected.
 */
object SuccessFilter : CheckedFunction2<Pair<UserLoadingChain.LoadResult, IntentData?>> {
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult, IntentData?>): Boolean {
        return loadResultPair.first is UserLoadingChain.LoadResult.LoadingChainSuccess
    }
}
