package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

class TriggerStateMapper(
    private val aggregatedData: ResponseState?
) : QV0<Boolean, OrderConfirmationViewModel.AggregatedStatus> {

    /**
     * Both branches need non-null aggregatedData; !! throws NullPointerException otherwise.
     */
    override fun apply(triggered: Boolean): OrderConfirmationViewModel.AggregatedStatus {
        return if (triggered) {
            // Triggered: the first slot becomes ResponseState.Empty.
            OrderConfirmationViewModel.AggregatedStatus(
                ResponseState.Empty,
                aggregatedData!!,
                true
            )
        } else {
            OrderConfirmationViewModel.AggregatedStatus(
                aggregatedData!!,
                aggregatedData!!,
                false
            )
        }
    }
}
