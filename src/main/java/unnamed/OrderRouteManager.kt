package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import io.reactivex.rxjava3.core.Observable

/**
 * The route side of the order as the route edit map reads it (GettFlow.orderRouteManager()): the
 * destination's state and the time the route is priced for, both from the order flow.
 */
class OrderRouteManager(private val orderFlow: OrderFlowFacade) {

    /** The order's destination; it counts as loading until it is an address. */
    fun destinationOrderState(): Observable<DestinationOrderState> =
        orderFlow.getDestinationDataFlow().map { DestinationOrderState(it) }

    /**
     * The time the taxi is ordered for (the order's schedule time, in the unit the directions
     * request takes), which the edited route is priced at.
     */
    fun getTaxiArriveSeconds(): Observable<Long> = orderFlow.getTimestampFlow()

    class DestinationOrderState(val destination: GettAddressData) {
        fun isLoading(): Boolean = destination !is GettAddressData.Data
    }
}
