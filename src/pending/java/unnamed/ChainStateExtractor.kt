package unnamed

object ChainStateExtractor : QV0<Pair<UserLoadingChain.LoadResult, IntentData>, IntentData> {
    /**
     * Keeps the IntentData and discards the load result.
     */
    override fun apply(pair: Pair<UserLoadingChain.LoadResult, IntentData>): IntentData = pair.second
}
