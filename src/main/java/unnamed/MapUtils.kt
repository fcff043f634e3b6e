package unnamed

import com.google.android.gms.maps.model.LatLng

/** Map geometry helpers of the home map logic. */
object MapUtils {

    /** Metres between two points; with a point missing, 10,000 km (farther than any threshold). */
    fun distanceBetween(latLng1: LatLng?, latLng2: LatLng?): Double = MapHelper.distanceBetween(latLng1, latLng2)
}
