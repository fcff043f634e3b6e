/*
 * Pairs each loading-chain result with the IntentData given at construction, so
 * ChainStateExtractor can recover it later.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class ChainResultStatePairer(private val chainState: IntentData) :
    Function<UserLoadingChain.LoadResult, Pair<UserLoadingChain.LoadResult, IntentData>> {
    override fun apply(result: UserLoadingChain.LoadResult): Pair<UserLoadingChain.LoadResult, IntentData> =
        Pair(result, chainState)
}
