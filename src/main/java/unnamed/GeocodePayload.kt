package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.model.stops.StopDetails

/**
 * One location as the locations proxy returns it (the answer of RiderApi.retrieveLocations, and each
 * entry of LocationSearchResponse): the same item the request sends in LocationPayload -- its id,
 * provider, provider place id and locale -- with the resolved location (coordinates, address parts,
 * POI and address places) in the proxy's location form, BaseStopAddress.Location.
 */
class GeocodePayload : ApiError() {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("provider")
    val provider: String? = null

    @SerializedName("provider_place_id")
    val providerPlaceId: String? = null

    @SerializedName("locale")
    val locale: String? = null

    @SerializedName("location")
    val location: BaseStopAddress.Location? = null

    /**
     * The location as a Geocode whose title and address rows follow [searchConfiguration]'s
     * templates. A payload without coordinates gives an empty Geocode that is not valid. The
     * provider and place id of the item fill in what the location's address place leaves out.
     */
    fun toGeocode(searchConfiguration: SearchConfiguration): Geocode {
        val geocode = location?.let { StopDetails.toGeocode(it) } ?: return Geocode().apply { isValid = false }
        if (geocode.placeId.isNullOrEmpty()) geocode.placeId = providerPlaceId
        if (geocode.provider.isNullOrEmpty()) geocode.provider = provider
        geocode.isValid = true
        GeocodeAddressFormatter.buildAddressFields(geocode, searchConfiguration)
        return geocode
    }
}
