package unnamed

import com.veldevia.android.legacy.settings.UserSettings

/**
 * Passes settings only when they hold a ride.
 */
object ActiveRidePredicate :
    rp2<UserSettings> {
    override fun test(t: UserSettings) = hasActiveRide(t)

    fun hasActiveRide(it: UserSettings) = it.ride != null
}
