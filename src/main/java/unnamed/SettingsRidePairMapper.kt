/*
 * Pairs settings with its own ride; the cast throws when ride is null, so every input needs a
 * non-null ride.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsRidePairMapper: Function<UserSettings, Pair<UserSettings, Ride>> {
    override fun apply(t: UserSettings) = pairWithRide(t)

    fun pairWithRide(it: UserSettings) = Pair(it, it.ride as Ride)
}
