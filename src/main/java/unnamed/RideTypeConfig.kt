/*
 * Gson maps three JSON keys to JourneyScreens fields for transportation, delivery and getTogether,
 * each starting as a new instance.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class RideTypeConfig {
    @SerializedName("transportation")
    val transportation: JourneyScreens = JourneyScreens()

    @SerializedName("delivery")
    val delivery: JourneyScreens = JourneyScreens()

    @SerializedName("getttogether")
    val getTogether: JourneyScreens = JourneyScreens()
}
