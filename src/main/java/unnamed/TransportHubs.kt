/*
 * Gson model of hub groups; absent JSON keys keep their default HubGroup.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class TransportHubs {

    @SerializedName("train_stations")
    private val trainStations = HubGroup()

    @SerializedName("airports")
    val airports = HubGroup()
}
