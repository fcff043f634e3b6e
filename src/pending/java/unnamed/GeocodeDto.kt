package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Geocode

/**
 * A Geocode as the order endpoints take it: the point and its address parts.
 */
class GeocodeDto(
    @SerializedName("lat") private val lat: Double,
    @SerializedName("lng") private val lng: Double,
    @SerializedName("uuid") private val uuid: String?,
    @SerializedName("source") private val source: String?,
    @SerializedName("full_address") private val fullAddress: String?,
    @SerializedName("street") private val street: String?,
    @SerializedName("house") private val house: String?,
    @SerializedName("city") private val city: String?,
    @SerializedName("zip") private val zip: String?,
    @SerializedName("country_code") private val countryCode: String?,
) {
    companion object {
        @JvmStatic
        fun fromGeocode(geocode: Geocode): GeocodeDto =
            GeocodeDto(
                geocode.latitude,
                geocode.longitude,
                geocode.uuid,
                geocode.source,
                geocode.fullAddress,
                geocode.street,
                geocode.house,
                geocode.city,
                geocode.zip,
                geocode.countryCode,
            )
    }
}
