/*
 * Serializable response holding the list read from the JSON key encoded_polygons; the list starts
 * out empty.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PolygonsResponse : Serializable {
    @SerializedName("encoded_polygons")
    val encodedPolygons: List<EncodedPolygonHolder>? = ArrayList()
}
