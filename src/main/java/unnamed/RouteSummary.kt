package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.OrderState

/**
 * The selected class with the destination of the route.
 */
data class RouteSummary(
    val selectedClass: OrderState,
    val destinationAddress: GettAddressData
) {
    /** How many points the route has beyond its pickup: 1 once a destination is set, else 0. */
    val stopsCount: Int
        get() = if (destinationAddress is GettAddressData.Data) 1 else 0
}
