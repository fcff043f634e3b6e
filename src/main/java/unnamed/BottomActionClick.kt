package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.ridedetails.BottomActionButtonClickType

/** A click on one of the ride-details footer buttons ([clickType]) for [ride]. */
data class BottomActionClick(val clickType: BottomActionButtonClickType, val ride: Ride)
