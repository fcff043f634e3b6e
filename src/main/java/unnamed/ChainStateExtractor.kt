/*
 * Drops the chain result from a result pair and emits only its IntentData.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ChainStateExtractor : Function<Pair<UserLoadingChain.LoadResult, IntentData>, IntentData> {
    override fun apply(pair: Pair<UserLoadingChain.LoadResult, IntentData>): IntentData = pair.second
}
