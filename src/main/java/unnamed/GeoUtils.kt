package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.veldevia.android.helpers.MapUtils
import java.util.Locale

/**
 * Coordinate helpers: distances on the earth's surface (in meters), validity of a position,
 * decoding of encoded polylines and the text form of a coordinate that requests carry.
 */
object GeoUtils {

    /** Digits after the decimal point in a coordinate sent to the server (about 0.1 m). */
    private const val COORDINATE_DECIMALS = 6

    /**
     * The coordinate in value written with [COORDINATE_DECIMALS] decimals and a '.' separator,
     * whatever the device locale; a value that is not a number is returned as it is.
     */
    @JvmStatic
    fun format(value: String?): String? {
        val number = value?.trim()?.toDoubleOrNull() ?: return value
        return String.format(Locale.US, "%.${COORDINATE_DECIMALS}f", number)
    }

    /** Distance in meters between two positions. */
    @JvmStatic
    fun distance(from: LatLng, to: LatLng): Double = SphericalUtil.computeDistanceBetween(from, to)

    /** Distance in meters between two positions. */
    @JvmStatic
    fun distanceBetween(from: LatLng, to: LatLng): Double = distance(from, to)

    /**
     * True for a real position: latitude within -90..90, longitude within -180..180 and not the
     * 0,0 that an unknown location is reported as.
     */
    @JvmStatic
    fun isValidLocation(latLng: LatLng?): Boolean {
        if (latLng == null) return false
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) return false
        return latLng.latitude in -90.0..90.0 && latLng.longitude in -180.0..180.0
    }

    /** The points of a polyline or polygon in Google's encoded polyline format. */
    @JvmStatic
    fun decode(encoded: String): List<LatLng> = PolyUtil.decode(encoded)

    /** True when the position lies within an airport's area known to the app. */
    @JvmStatic
    fun isAirportArea(latLng: LatLng?): Boolean = MapUtils.isPointInILAirport(latLng)
}
