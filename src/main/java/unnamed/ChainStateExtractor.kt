package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object ChainStateExtractor : QV0<Pair<UserLoadingChain.LoadResult, IntentData>, IntentData> {
    /**
     * Keeps the IntentData and discards the load result.
     */
    override fun apply(pair: Pair<UserLoadingChain.LoadResult, IntentData>): IntentData = pair.second
}
