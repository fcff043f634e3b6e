/*
 * Maps a server address payload through Gson, with each field bound to its JSON key by
 * @SerializedName. fromGeocode builds the same record from a legacy Geocode. It passes most text
 * through toStringOrNullIfEmpty, parses coordinate strings into doubles and copies the flags
 * directly. Only "type" is private, and it is read through getType(), so callers cannot change it
 * after deserialization.
 */
package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.toStringOrNullIfEmpty
import com.google.gson.annotations.SerializedName

class GeocodeAddress {
    @SerializedName("poi_id")
    var poiId: String? = null

    @SerializedName("poi_provider")
    var poiProvider: String? = null

    /**
     * Gson fills private fields by reflection, so this needs no setter. fromGeocode never sets it,
     * so a converted address always returns null from getType().
     */
    @SerializedName("type")
    private var type: String? = null

    @SerializedName("provider")
    var provider: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("iata")
    var iata: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("address_notes")
    var addressNotes: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("complete_address")
    var completeAddress: String? = null

    @SerializedName("entrance")
    var entrance: String? = null

    @SerializedName("house")
    var house: String? = null

    @SerializedName("housing")
    var housing: String? = null

    /**
     * Stays 0 when the JSON has no "id". fromGeocode also writes 0.
     */
    @SerializedName("id")
    var locationId: Long = 0

    /**
     * fromGeocode fills latitude/longitude from the Geocode's effective coordinates.
     * addressLatitude/addressLongitude come from its nearest coordinates, so the two pairs can
     * differ.
     */
    @SerializedName("lat")
    var latitude = 0.0

    @SerializedName("lon")
    var longitude = 0.0

    @SerializedName("address_lat")
    var addressLatitude = 0.0

    @SerializedName("address_lon")
    var addressLongitude = 0.0

    @SerializedName("neighborhood")
    var neighborhood: String? = null

    @SerializedName("place_id")
    var placeId: String? = null

    /**
     * fromGeocode leaves this null, so only deserialized addresses carry it.
     */
    @SerializedName("poi_place_id")
    var poiPlaceId: String? = null

    @SerializedName("poi")
    var poi = false

    @SerializedName("poi_name")
    var poiName: String? = null

    @SerializedName("poi_type")
    var poiType: String? = null

    /**
     * Typed Any? so Gson accepts whatever JSON value arrives here. fromGeocode stores either a
     * String or null.
     */
    @SerializedName("reference")
    var reference: Any? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("street")
    var street: String? = null

    @SerializedName("sublocality")
    var sublocality: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("valid")
    var valid = false

    @SerializedName("zip")
    var zip: String? = null

    @SerializedName("country_code")
    var countryCode: String? = null

    @SerializedName("address_type")
    var addressType: String? = null

    /** The server's "type" (AirportUtils.isAirportPlace reads it). */
    fun getType(): String? {
        return type
    }

    companion object {
        /**
         * Starts from a fresh instance and assigns fields one by one inside also. Any field not
         * assigned keeps its declared default.
         */
        fun fromGeocode(geocode: Geocode): GeocodeAddress {
            return GeocodeAddress().also { address ->
                address.addressNotes = geocode.addressNotes.toStringOrNullIfEmpty()
                address.city = geocode.city.toStringOrNullIfEmpty()
                address.completeAddress = geocode.fullAddress.toStringOrNullIfEmpty()
                address.entrance = geocode.entrance.toStringOrNullIfEmpty()
                address.house = geocode.house.toStringOrNullIfEmpty()
                address.housing = geocode.housing.toStringOrNullIfEmpty()
                // Set to 0, the same as the field default.
                address.locationId = 0
                address.latitude = geocode.effectiveLatitudeString.toDouble()
                address.longitude = geocode.effectiveLongitudeString.toDouble()
                address.neighborhood = geocode.neighborhood.toStringOrNullIfEmpty()
                address.placeId = geocode.placeId.toStringOrNullIfEmpty()
                address.poi = geocode.isPoi
                address.poiName = geocode.poiName.toStringOrNullIfEmpty()
                address.poiType = geocode.poiType.toStringOrNullIfEmpty()
                address.reference = geocode.reference.toStringOrNullIfEmpty()
                address.state = geocode.state.toStringOrNullIfEmpty()
                address.street = geocode.street.toStringOrNullIfEmpty()
                address.sublocality = geocode.sublocality.toStringOrNullIfEmpty()
                // Copied as is, without the empty-to-null step used by the other strings.
                address.title = geocode.title
                address.valid = geocode.isValid
                address.zip = geocode.zip.toStringOrNullIfEmpty()
                address.addressLatitude = geocode.nearestLatitudeString.toDouble()
                address.addressLongitude = geocode.nearestLongitudeString.toDouble()
                address.countryCode = geocode.countryCode.toStringOrNullIfEmpty()
                // Takes poiTypeOrFirstType rather than poiType, so addressType can be set even
                // where poiType is not.
                address.addressType = geocode.poiTypeOrFirstType.toStringOrNullIfEmpty()
                address.poiId = geocode.poiId.toStringOrNullIfEmpty()
                address.poiProvider = geocode.poiProvider.toStringOrNullIfEmpty()
                address.provider = geocode.provider.toStringOrNullIfEmpty()
                address.country = geocode.country.toStringOrNullIfEmpty()
                address.iata = geocode.iata.toStringOrNullIfEmpty()
                address.source = geocode.source.toStringOrNullIfEmpty()
            }
        }
    }
}
