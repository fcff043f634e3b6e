package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * True only when the aggregated response is [ResponseState.Data].
 */
object AggregatedSuccessFilter : Function<ResponseState, Boolean> {

    /**
     * Every state other than ResponseState.Data yields false.
     */
    override fun apply(aggregatedResponse: ResponseState) =
        aggregatedResponse is ResponseState.Data
}
