/*
 * Holds an encoded polygon string that can be serialized and decoded on demand into LatLng points.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

class EncodedPolygonHolder : Serializable {
    @JvmField
    var encodedPolygon = ""

    /**
     * Returns null instead of throwing whenever GeoUtils.decode fails on the stored string.
     */
    fun decodePolygon(): List<LatLng>? {
        try {
            return GeoUtils.decode(encodedPolygon)
        } catch (e: Exception) {
            return null
        }
    }

    fun setEncodedPolygon(encodedPolygonStr: String) {
        encodedPolygon = encodedPolygonStr
    }
}
