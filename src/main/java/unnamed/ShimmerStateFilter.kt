package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * True for the empty transportation categories state.
 */
object ShimmerStateFilter : Function<TransportState, Boolean> {

    /**
     * ErrorState and every other state apart from TransportState.Empty yield false.
     */
    override fun apply(it: TransportState) = it is TransportState.Empty
}
