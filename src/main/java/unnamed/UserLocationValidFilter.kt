/*
 * Keeps only user locations whose hasCoordinates reports true; all others are dropped from the
 * stream.
 */
package unnamed

import com.veldevia.android.legacy.model.UserLocation
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object UserLocationValidFilter : RxPredicate<UserLocation> {
    override fun test(userLocation: UserLocation): Boolean = userLocation.hasCoordinates()
}
