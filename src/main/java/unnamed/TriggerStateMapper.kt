/*
 * Builds an AggregatedRealStatus from a trigger flag and a ResponseState fixed when the mapper is
 * constructed.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class TriggerStateMapper(
    private val aggregatedData: ResponseState?
) : Function<Boolean, OrderConfirmationViewModel.AggregatedRealStatus> {

    /**
     * aggregatedData must be non-null whenever apply runs, or the !! throws NullPointerException.
     */
    override fun apply(triggered: Boolean): OrderConfirmationViewModel.AggregatedRealStatus {
        return if (triggered) {
            // When triggered, the first field is ResponseState.Empty and the flag is true;
            // otherwise both state fields hold aggregatedData and the flag is false.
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
