package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings

/**
 * The create-session answer of the redesign API, as CreateSessionTypeAdapter builds it from the
 * body: the user's settings, the user's rides, and of them the ones booked for later
 * ([futureRides]). The error fields of [ApiError] hold the call's outcome; ApiClient first makes an
 * empty one (no settings, no rides) to hold them.
 */
class CreateSessionResponse(
    val settings: UserSettings = UserSettings(),
    val rides: List<Ride> = emptyList(),
    val futureRides: List<Ride> = emptyList(),
) : ApiError()
