package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The GPS point the home map last used for the pickup (recorded on EntryNew / EntryRestore), so a
 * later pickup that moved away from it can be told apart. Empty until one is recorded.
 */
sealed class LastUsedPickupLatLng {
    data class Data(val latLng: LatLng) : LastUsedPickupLatLng()

    data object Empty : LastUsedPickupLatLng()
}
