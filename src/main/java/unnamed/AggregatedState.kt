package unnamed

/**
 * Where the aggregated request stands: nothing in flight ([Idle]), a request for [Loading.params]
 * on its way ([Loading.isCalled] once it was sent), or new primary request params ready to be
 * sent ([Primary]).
 */
sealed class AggregatedState {

    data object Idle : AggregatedState()

    data class Loading(val params: AggregatedRequestParams, val isCalled: Boolean) : AggregatedState()

    data class Primary(val params: AggregatedRequestParams) : AggregatedState()
}
