package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The user's position as the location proxy autocomplete takes it.
 */
class LocationCoordinates(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
)
