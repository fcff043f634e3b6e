/*
 * Carries the points of a route, optional pickup and destination geocodes, drawing flags and a
 * scheduleAt value. getFullRoute adds the geocode points to a copy of the route. equals, hashCode
 * and toString cover all six constructor values, in the manner of a data class.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

class RouteLatLngListParams(
    private val routeList: List<LatLng>,
    private val pickupGeocode: EditRouteGeocode? = null,
    private val destinationGeocode: EditRouteGeocode? = null,
    val drawPolyline: Boolean = true,
    val clearPolyline: Boolean = false,
    val scheduleAt: Long = 0
) {

    fun getFullRoute(): List<LatLng> {
        // Copies routeList so that appending never changes the list this object holds. For
        // example, three route points with both geocodes give five points, with the pickup fourth
        // and the destination fifth.
        val fullRoute = routeList.toMutableList()
        // A null geocode is skipped, so when neither geocode is present the result has the same
        // points as routeList.
        pickupGeocode?.let { fullRoute.add(it.gettAddress.geocode.effectiveLatLng) }
        destinationGeocode?.let { fullRoute.add(it.gettAddress.geocode.effectiveLatLng) }
        return fullRoute
    }

    fun getDestinationGeocode(): EditRouteGeocode? {
        return destinationGeocode
    }

    fun getPickupGeocode(): EditRouteGeocode? {
        return pickupGeocode
    }

    fun getRouteList(): List<LatLng> {
        return routeList
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteLatLngListParams) return false
        return routeList == other.routeList &&
            pickupGeocode == other.pickupGeocode &&
            destinationGeocode == other.destinationGeocode &&
            drawPolyline == other.drawPolyline &&
            clearPolyline == other.clearPolyline &&
            scheduleAt == other.scheduleAt
    }

    override fun hashCode(): Int {
        var result = routeList.hashCode()
        // A null geocode hashes as 0, which keeps hashCode consistent with equals, since equals
        // treats two nulls as equal.
        result = 31 * result + (pickupGeocode?.hashCode() ?: 0)
        result = 31 * result + (destinationGeocode?.hashCode() ?: 0)
        result = 31 * result + drawPolyline.hashCode()
        result = 31 * result + clearPolyline.hashCode()
        result = 31 * result + scheduleAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "RouteLatLngListParams(routeList=" + routeList + ", pickupGeocode=" + pickupGeocode +
            ", destinationGeocode=" + destinationGeocode + ", drawPolyline=" + drawPolyline +
            ", clearPolyline=" + clearPolyline + ", scheduleAt=" + scheduleAt + ")"
    }
}
