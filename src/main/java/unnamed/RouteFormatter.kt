package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Turns a decoded directions path into a route to draw.
 */
object RouteFormatter {

    @JvmField
    val decoder = Decoder()

    class Decoder {

        /**
         * The route runs from origin through the path to destination; an end already equal to the
         * path's first or last point is not added twice.
         */
        fun buildRoute(path: List<LatLng>, origin: LatLng, destination: LatLng): RouteData {
            val points = ArrayList<LatLng>(path.size + 2)
            if (path.firstOrNull() != origin) {
                points.add(origin)
            }
            points.addAll(path)
            if (path.lastOrNull() != destination) {
                points.add(destination)
            }
            return RouteData(points, origin, destination)
        }
    }
}
