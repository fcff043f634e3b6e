package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration

/**
 * Answer of RiderApi.autocompleteLocations: the locations found for the typed text.
 */
class LocationSearchResponse : ApiError() {

    @SerializedName("locations")
    private val locations: List<GeocodePayload>? = null

    /**
     * Each location as a Geocode, in the server's order; no locations gives an empty list.
     */
    fun toGeocodeList(searchConfiguration: SearchConfiguration): ArrayList<Geocode> =
        ArrayList<Geocode>().apply {
            locations?.forEach { add(it.toGeocode(searchConfiguration)) }
        }
}
