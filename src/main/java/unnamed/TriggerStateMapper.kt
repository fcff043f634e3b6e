package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

class TriggerStateMapper(
    private val aggregatedData: ResponseState?
) : QV0<Boolean, OrderConfirmationViewModel.AggregatedRealStatus> {

    /**
     * Both branches need non-null aggregatedData; !! throws NullPointerException otherwise.
     */
    override fun apply(triggered: Boolean): OrderConfirmationViewModel.AggregatedRealStatus {
        return if (triggered) {
            // Triggered: the first slot becomes ResponseState.Empty.
            OrderConfirmationViewModel.AggregatedRealStatus(
                ResponseState.Empty,
                aggregatedData!!,
                true
            )
        } else {
            OrderConfirmationViewModel.AggregatedRealStatus(
                aggregatedData!!,
                aggregatedData!!,
                false
            )
        }
    }
}
