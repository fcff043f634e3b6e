package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The map position of a ride's pickup: known (a stop with both coordinates) or unknown, in which
 * case the map falls back to the user's location. Stops give it through toMapPosition().
 */
sealed class PickupData {

    data class PickupDataKnown(val latLng: LatLng) : PickupData()

    object PickupDataUnknown : PickupData()
}
