/*
 * Drops the Boolean from a location pair and emits only the UserLocation, which
 * UserLocationValidFilter can then test.
 */
package unnamed

import com.veldevia.android.legacy.model.UserLocation
import io.reactivex.rxjava3.functions.Function

object UserLocationExtractor : Function<Pair<Boolean, UserLocation>, UserLocation> {
    override fun apply(userLocationWithAddons: Pair<Boolean, UserLocation>): UserLocation =
        userLocationWithAddons.second
}
