package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.google.android.gms.maps.model.LatLng
import java.util.Date

/**
 * Distance and movement checks on user and pickup locations. The thresholds are the home screen's
 * own ones in [RideHelper].
 */
object LocationUtils {

    /** Distance in metres. */
    @JvmStatic
    fun distanceBetween(from: LatLng, to: LatLng): Double = GeoUtils.distanceBetween(from, to)

    /** True when [newLatLng] is far enough from [lastLatLng] to look up the pickup again. */
    @JvmStatic
    fun isMovedAway(newLatLng: LatLng, lastLatLng: LatLng): Boolean =
        RideHelper.isPickupDistancePassed(newLatLng, lastLatLng)

    @JvmStatic
    fun isMoved(newLatLng: LatLng, lastLatLng: LatLng): Boolean = isMovedAway(newLatLng, lastLatLng)

    /**
     * True when the home screen data should be reloaded for [newUserLocation]: the user moved
     * away from [lastLatLng] with a precise enough fix, or [lastDate] is too long ago.
     */
    @JvmStatic
    fun isLocationChanged(newUserLocation: UserLocation, lastLatLng: LatLng, lastDate: Date): Boolean =
        RideHelper.shouldRefreshMainScreen(newUserLocation, lastLatLng, lastDate)

    @JvmStatic
    fun isChanged(newUserLocation: UserLocation, lastLatLng: LatLng, lastDate: Date): Boolean =
        isLocationChanged(newUserLocation, lastLatLng, lastDate)

    /** True when the pickup was filled in from the user's current location. */
    @JvmStatic
    fun isCurrentLocation(pickup: GettAddress?): Boolean =
        pickup?.geocode?.isCurrentLocationShown() == true

    /** The place of [geocode] when there is one, else [location]. */
    @JvmStatic
    fun resolveLatLng(geocode: com.veldevia.android.model.Geocode?, location: LatLng?): LatLng? =
        geocode?.latLng ?: location
}
