/*
 * States of a location-address lookup: loaded data with the coordinates and time of the request, a
 * loading shimmer flag, or empty.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import java.util.Date

sealed class LocationAddressesState {
    data class Data(
        val locationAddressesResponse: LocationResponse,
        val requestLatLng: LatLng,
        val requestDate: Date
    ) : LocationAddressesState()

    data class ShimmerState(
        var isShimmer: Boolean = false
    ) : LocationAddressesState() {
        override fun toString() = "ShimmerState(isShimmer=$isShimmer)"
    }

    object Empty : LocationAddressesState() {
        override fun equals(other: Any?) = other is Empty

        /**
         * A fixed hash keeps hashCode consistent with equals, which treats every Empty as equal.
         */
        override fun hashCode() = -401859702

        override fun toString() = "Empty"
    }
}
