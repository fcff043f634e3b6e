package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.User

/**
 * What a route request needs: the pickup, the destination and the stops between them, the user
 * (for the business company), the session's country code, whether the ride is a business ride,
 * and the scheduled time in milliseconds (0 for a ride now).
 */
data class DirectionsData @JvmOverloads constructor(
    val pickup: Geocode,
    val destination: Geocode,
    val stops: List<Geocode>,
    val user: User,
    val countryCode: String?,
    val isBusinessFlow: Boolean,
    val scheduleAt: Long = 0L,
) {
    /** Where the route starts: the pickup. */
    fun origin(): Geocode = pickup

    /** Where the route ends. */
    fun destination(): Geocode = destination
}
