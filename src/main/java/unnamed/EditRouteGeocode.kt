package unnamed

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

/**
 * positionOnRoute is -1 unless a position is passed.
 */
data class EditRouteGeocode(val gettAddress: GettAddress, val positionOnRoute:Int = -1) {

    companion object {
        /** Position 0 on a route is the user's own location. */
        private const val USER_LOCATION_POSITION = 0

        /** The pickup follows the user's location on a ride request route. */
        private const val PICKUP_POSITION = 1

        /** The user's location at [latLng], also kept as the geocode's GPS position. */
        fun fromUserLocation(latLng: LatLng): EditRouteGeocode {
            val geocode = Geocode(latLng).apply { setUserGpsLocation(latLng) }
            return EditRouteGeocode(GettAddress(geocode), USER_LOCATION_POSITION)
        }

        /** The ride's pickup; a ride without a pickup gives an empty geocode. */
        fun fromRidePickup(ride: Ride): EditRouteGeocode =
            EditRouteGeocode(GettAddress(ride.pickupLocation ?: Geocode()), PICKUP_POSITION)
    }
}
