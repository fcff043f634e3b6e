package unnamed

import com.veldevia.android.legacy.model.UserLocation
import io.reactivex.rxjava3.functions.Predicate as rp2

object UserLocationValidFilter : rp2<UserLocation> {
    /**
     * Only locations reporting coordinates pass; others are dropped, not defaulted.
     */
    override fun test(userLocation: UserLocation): Boolean = userLocation.hasCoordinates()
}
