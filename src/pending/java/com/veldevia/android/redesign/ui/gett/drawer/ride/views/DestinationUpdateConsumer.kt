/*
 * Applies a destination-update response to the ride and shared view-model state, using the ride
 * and new geocode captured at construction.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideInput
import unnamed.UpdateDestinationResponse

class DestinationUpdateConsumer<T : Any>(
        private val model : RouteInfoDrawerViewModel,
        private val ride: Ride,
        private val geocode: Geocode?
) : Consumer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        handleDestinationUpdate(t as UpdateDestinationResponse)
    }

    fun handleDestinationUpdate(updateDestinationResponseData: UpdateDestinationResponse) {
        // Loading stops for both success and failure; every later step runs only on success.
        model.composeState.stopLoading()
        if (updateDestinationResponseData is UpdateDestinationResponse.Success) {
            // Fixed price is turned off when the response is not fixed price or its price changed;
            // for example, a fixed price that changed gives disabled = true.
            ride.setFixedPriceDisabled(!updateDestinationResponseData.data.isFixedPrice() || updateDestinationResponseData.data.isPriceChanged())
            // The destination is set on the ride before the destination holder and ride-state
            // manager read it, so both see the new value.
            ride.setDestination(geocode)
            model.destinationHolder.updateDestination(ride.getDestination())
            model.rideStateManager.onRideServiceInput(RideInput.UserInput.ActiveRideUpdate(ride, "callUpdateDestination"))
            model.orderStateHolder.onDestinationUpdated(
                    OrderDataInteractor.OrderTrigger.DestinationUpdated(GettAddress(geocode!!), OrderDataInteractor.DestinationTriggerSource.UserSearch)
            )
        }
    }
}
