/*
 * Pairs each loading-chain result with IntentData.Default, giving it the pair shape the chain
 * filters and extractors take.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ChainResultDefaultPairer : Function<UserLoadingChain.LoadResult, Pair<UserLoadingChain.LoadResult, IntentData.Default>> {
    override fun apply(result: UserLoadingChain.LoadResult): Pair<UserLoadingChain.LoadResult, IntentData.Default> =
        Pair(result, IntentData.Default)
}
