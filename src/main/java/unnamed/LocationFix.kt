/*
 * Holds a position fix mapped by Gson from bearing, lat, lon and ts, each defaulting to zero, and
 * exposes the private bearing as a Float and the coordinates as a LatLng.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

class LocationFix constructor(
    @SerializedName("bearing")
    private val bearing: Double = 0.0,
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lon")
    val lon: Double = 0.0,
    @SerializedName("ts")
    var timeStamp: Long = 0L
) {
    fun getBearingAsFloat(): Float = bearing.toFloat()

    fun toLatLng(): LatLng = LatLng(lat, lon)
}
