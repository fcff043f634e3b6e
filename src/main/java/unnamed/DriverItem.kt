package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One driver of the nearby-drivers response (DriverSearchResult.drivers): its id, its ETA to the
 * pickup, its recent location fixes (the last one is where the driver is now), the encoded
 * polyline of its route to the pickup and the encoded polyline of its upcoming route.
 * RideFlowDrawerNavigator keeps the latest list as the ride's available drivers.
 */
class DriverItem(
    @SerializedName("driver_id") val driverId: String = "",
    @SerializedName("eta_seconds") private val etaSeconds: Long = 0L,
    @SerializedName("locations") private val locations: List<LocationFix>? = null,
    @SerializedName("encoded_route") val encodedRoute: String = "",
    @SerializedName("encoded_polyline") val encodedPolyline: String = "",
) {
    fun driverId(): String = driverId

    fun etaSeconds(): Long = etaSeconds

    /** The driver's location fixes, oldest first; null when the response has none. */
    fun locations(): List<LocationFix>? = locations

    /** The same fixes as the route the driver has driven (RideAnalytics reads the last one). */
    fun getRoute(): List<LocationFix>? = locations
}
