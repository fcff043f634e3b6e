package unnamed

import io.reactivex.rxjava3.functions.Function as StrongFunction1

/**
 * True only when the aggregated response is [ResponseState.Data].
 */
object AggregatedSuccessFilter : StrongFunction1<ResponseState, Boolean> {

    /**
     * Every state other than ResponseState.Data yields false.
     */
    override fun apply(aggregatedResponse: ResponseState) =
        aggregatedResponse is ResponseState.Data
}
