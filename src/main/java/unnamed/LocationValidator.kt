package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

/**
 * Checks a point against the service polygons of the user's country (UserSettings' polygons
 * response, encoded polylines). The roaming check asks whether a pickup or destination still lies
 * in the area the current session serves.
 */
object LocationValidator {

    /**
     * True when [point] lies inside at least one of the decodable polygons. Without any polygon
     * there is no area to leave, so every point counts as inside.
     */
    fun isWithinPolygon(polygons: PolygonsResponse?, point: LatLng): Boolean {
        val areas = polygons?.encodedPolygons.orEmpty()
            .mapNotNull { it.decodePolygon() }
            .filter { it.isNotEmpty() }
        if (areas.isEmpty()) return true
        return areas.any { PolyUtil.containsLocation(point, it, true) }
    }
}
