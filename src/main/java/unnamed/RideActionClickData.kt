package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.ridedetails.BottomActionButtonClickType

/**
 * A tap on one of a ride's action buttons (track, order again, return ride) with its ride.
 */
data class RideActionClickData(
    val ride: Ride,
    val clickType: BottomActionButtonClickType
)
