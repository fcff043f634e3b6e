package unnamed

import com.google.android.gms.maps.model.LatLng

/** Where the map's pickup stands (RideLocationMapper): the ride's pickup point, or the default. */
sealed class PickupChoice {
    data class PickupSelected(val latLng: LatLng) : PickupChoice()
    object PickupDefault : PickupChoice()
}
