package unnamed

import com.veldevia.android.legacy.model.UserLocation

object UserLocationValidFilter : rp2<UserLocation> {
    /**
     * Only locations reporting coordinates pass; others are dropped, not defaulted.
     */
    override fun test(userLocation: UserLocation): Boolean = userLocation.hasCoordinates()
}
