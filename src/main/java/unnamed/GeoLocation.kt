package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The body of a POI search: the place to search around (as text), whether the search is for the
 * pickup ("origin") or the destination, and the text typed.
 */
data class GeoLocation(
    @SerializedName("lon") val lon: String,
    @SerializedName("lat") val lat: String,
    @SerializedName("type") val type: String,
    @SerializedName("text") val text: String,
)
