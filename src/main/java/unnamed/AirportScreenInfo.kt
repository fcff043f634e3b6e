/*
 * Holds airport screen texts that Gson reads from JSON. Each private, nullable field is bound to
 * its JSON key through SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AirportScreenInfo {
    @SerializedName("disclaimer")
    private var disclaimer: String? = null
    @SerializedName("title")
    private var title: String? = null
    @SerializedName("airport_title")
    private var airportTitle: String? = null
    @SerializedName("flight_tracking")
    private var flightTracking: String? = null
    @SerializedName("meetandgreet_text")
    private var meetAndGreetText: String? = null
}
