package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType

/**
 * The service kind of a ride as the analytics events of the ride history report it: a delivery when the ride carries
 * a parcel, a ride otherwise (the names of the history's service filters).
 */
object RideTypeUtils {

    @JvmStatic
    fun getRideType(ride: Ride): String =
        if (ride.hasParcel) HistoryFilterType.DELIVERY_SERVICE.typeName else HistoryFilterType.RIDE_SERVICE.typeName
}
