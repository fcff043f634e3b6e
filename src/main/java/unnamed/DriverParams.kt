package unnamed

import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings

/**
 * What the driver details screen shows: the ride's driver (a blank Driver when the ride has
 * none), the settings with the default driver texts, the ride and its id, and the two flags the
 * screen is opened with (hide the rating row, opened from the ride history).
 */
data class DriverParams(
    val driver: Driver,
    val userSettings: UserSettings,
    val ride: Ride,
    val rideId: Int,
    val isHideDriverRating: Boolean,
    val isFromHistory: Boolean,
)
