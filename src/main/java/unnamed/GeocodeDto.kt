/*
 * Builds the flat location object that Gson writes from a legacy Geocode. fromGeocode copies each
 * field across and turns empty texts into null so that they drop out of the output. The id, the
 * coordinates and the two flags are primitives, so they always appear.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Geocode

/**
 * A Geocode as the server takes a location, with the keys ApiHelper.formatLocation writes. Gson
 * leaves out the fields that are null.
 */
class GeocodeDto(
    @SerializedName("id") private val id: Int,
    @SerializedName("poi_name") private val poiName: String?,
    @SerializedName("city") private val city: String?,
    @SerializedName("zip") private val zip: String?,
    @SerializedName("valid") private val valid: Boolean,
    @SerializedName("street") private val street: String?,
    @SerializedName("house") private val house: String?,
    @SerializedName("building") private val building: String?,
    @SerializedName("housing") private val housing: String?,
    @SerializedName("entrance") private val entrance: String?,
    @SerializedName("lat") private val lat: Double,
    @SerializedName("lon") private val lon: Double,
    @SerializedName("title") private val title: String?,
    @SerializedName("poi") private val poi: Boolean,
    @SerializedName("state") private val state: String?,
    @SerializedName("neighborhood") private val neighborhood: String?,
    @SerializedName("reference") private val reference: String?,
    @SerializedName("sublocality") private val sublocality: String?,
    @SerializedName("complete_address") private val completeAddress: String?,
    @SerializedName("place_id") private val placeId: String?,
    @SerializedName("address_notes") private val addressNotes: String?,
) {
    companion object {
        /**
         * Empty texts are sent as absent, as formatLocation does.
         */
        @JvmStatic
        fun fromGeocode(geocode: Geocode): GeocodeDto =
            GeocodeDto(
                id = geocode.id,
                poiName = geocode.poiName.ifEmptyNull(),
                city = geocode.city.ifEmptyNull(),
                zip = geocode.zip.ifEmptyNull(),
                valid = geocode.isValid,
                street = geocode.street.ifEmptyNull(),
                house = geocode.house.ifEmptyNull(),
                building = geocode.building.ifEmptyNull(),
                housing = geocode.housing.ifEmptyNull(),
                entrance = geocode.entrance.ifEmptyNull(),
                lat = geocode.latitude,
                lon = geocode.longitude,
                title = geocode.title.ifEmptyNull(),
                poi = geocode.isPoi,
                state = geocode.state.ifEmptyNull(),
                neighborhood = geocode.neighborhood.ifEmptyNull(),
                reference = geocode.reference.ifEmptyNull(),
                sublocality = geocode.sublocality.ifEmptyNull(),
                completeAddress = geocode.fullAddress.ifEmptyNull(),
                placeId = geocode.placeId.ifEmptyNull(),
                addressNotes = geocode.addressNotes,
            )

        /**
         * Both null and "" give null; any other text is kept unchanged. A text of only spaces
         * counts as non-empty, so " " is sent as " ".
         */
        private fun String?.ifEmptyNull(): String? = if (isNullOrEmpty()) null else this
    }
}
