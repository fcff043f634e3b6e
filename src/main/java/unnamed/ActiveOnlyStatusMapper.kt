/*
 * Maps a mandatory-pickup status to true only when pickup is available and no point has been
 * chosen yet.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ActiveOnlyStatusMapper : Function<OrderConfirmationViewModel.MandatoryPickupStatus, Boolean> {
    override fun apply(status: OrderConfirmationViewModel.MandatoryPickupStatus): Boolean {
        return status.isAvailable && (!status.isPointChosen)
    }
}
