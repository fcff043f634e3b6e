package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The server's configuration of the pickup screen in the journey (the JSON section JourneyScreens
 * maps). [snapRadius] is the radius the mandatory pickup map gives each pickup point's marker;
 * without it the markers get 0.
 */
class PickupScreenConfig {
    @SerializedName("snap_radius")
    val snapRadius: Double = 0.0

    /** The colour of the pickup marker on the map (e.g. "#FFB400"); null leaves the map's own. */
    @SerializedName("color")
    val color: String? = null

    /** The pickup card's height the map keeps free; 0 when the server sends none. */
    @SerializedName("height")
    val height: Int = 0
}
