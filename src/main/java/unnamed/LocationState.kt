/*
 * Models a location lookup result: Empty, with an optional error, or Data holding a geocode.
 */
package unnamed

import com.veldevia.android.legacy.model.Geocode

sealed class LocationState {
    /**
     * Equality ignores Empty's error and compares Data by isSameLocation, while hashCode hashes
     * only the geocode's first row.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is LocationState) return false

        return when (other) {
            is Data -> (this as? Data)?.let { it.geocode.isSameLocation(other.geocode) } == true
            is Empty -> this is Empty
        }
    }

    override fun hashCode(): Int {
        return when (this) {
            is Data -> geocode.getFirstRow().hashCode()
            is Empty -> 0
        }
    }

    data class Empty(val error: Throwable? = null) : LocationState()
    data class Data(val geocode: Geocode) : LocationState()
}
