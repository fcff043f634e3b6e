/*
 * Passes load result pairs whose result is LoadingChainSuccess, so SuccessPairCaster can narrow
 * the type afterwards without throwing.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object SuccessFilter : RxPredicate<Pair<UserLoadingChain.LoadResult, IntentData?>> {
    override fun test(loadResultPair: Pair<UserLoadingChain.LoadResult, IntentData?>): Boolean {
        return loadResultPair.first is UserLoadingChain.LoadResult.LoadingChainSuccess
    }
}
