package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * Tells whether a geocode is an airport: its POI type or one of its place types is "airport"
 * (Google's place types give "airport" for airports).
 */
object AirportChecker {

    private const val AIRPORT = "airport"

    @JvmStatic
    fun isAirport(geocode: Geocode?): Boolean {
        if (geocode == null) return false
        if (AIRPORT.equals(geocode.poiType, ignoreCase = true)) return true
        return geocode.typeArray?.any { AIRPORT.equals(it, ignoreCase = true) } == true
    }
}
