package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Defaults to an empty string when constructed without this value.
 */
data class ClassDetails(

    // text describing the fleets by which the request will be fulfilled
    @SerializedName("fulfill_by_fleets_text")
    val fulfillByFleets: String = ""
)
