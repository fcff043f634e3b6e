package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * Where the choose-on-map screen takes its address from: an address already chosen
 * ([TempAddress]) or the device location ([Location]).
 */
sealed class LocationSource {
    class TempAddress(private val geocode: Geocode) : LocationSource() {
        fun getGeocode(): Geocode = geocode

        override fun equals(other: Any?): Boolean = other is TempAddress && other.geocode == geocode
        override fun hashCode(): Int = geocode.hashCode()
        override fun toString(): String = "TempAddress($geocode)"
    }

    object Location : LocationSource()
}
