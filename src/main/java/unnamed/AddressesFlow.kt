package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import io.reactivex.rxjava3.core.Observable

/**
 * The pickup and destination of the order as the search drawers read and set them, over the
 * order data of this tree (GettFlow.rideStateInteractor, OrderFlowFacade): the streams carry the
 * facade's GettAddressData as GeocodeData (Data with the address's geocode, or Empty), and a set
 * becomes the facade's PickupUpdated/DestinationUpdated trigger with source UserSearch.
 */
class AddressesFlow(private val facade: OrderFlowFacade) {

    fun pickup(): Observable<GeocodeData> = facade.getPickupDataFlow().map { toGeocodeData(it) }

    fun destination(): Observable<GeocodeData> = facade.getDestinationDataFlow().map { toGeocodeData(it) }

    fun setPickup(event: PickupEvent) {
        when (event) {
            is PickupEvent.Update -> facade.onPickupUpdated(
                OrderDataInteractor.OrderTrigger.PickupUpdated(
                    toGettAddress(event.pickup),
                    OrderDataInteractor.PickupTriggerSource.UserSearch
                )
            )
        }
    }

    fun setDestination(event: DestinationEvent) {
        when (event) {
            is DestinationEvent.Update -> facade.onDestinationUpdated(
                OrderDataInteractor.OrderTrigger.DestinationUpdated(
                    toGettAddress(event.destination),
                    OrderDataInteractor.DestinationTriggerSource.UserSearch
                )
            )
        }
    }

    companion object {
        fun toGeocodeData(data: GettAddressData): GeocodeData =
            data.addressOrNull?.let { GeocodeData.Data(it.geocode) } ?: GeocodeData.Empty

        fun toGettAddress(data: GeocodeData): GettAddress? = when (data) {
            is GeocodeData.Data -> GettAddress(data.geocode)
            is GeocodeData.Found -> GettAddress(data.geocode)
            is GeocodeData.Resolved -> data.resolvedAddress
            is GeocodeData.Empty -> null
        }
    }
}
