/*
 * Gson-mapped address from the API that also inherits ApiError's fields; each property is filled
 * from the snake_case JSON key named in its SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class PlaceAddress : ApiError() {
    /**
     * Setters are private, so other code can only read these values while Gson fills them by
     * reflection; any key missing from the JSON leaves its property null.
     */
    @SerializedName("country")
    var country: String? = null
        private set

    @SerializedName("country_code")
    var countryCode: String? = null
        private set

    @SerializedName("state")
    var state: String? = null
        private set

    @SerializedName("county")
    var county: String? = null
        private set

    @SerializedName("locality")
    var locality: String? = null
        private set

    @SerializedName("sublocality")
    var sublocality: String? = null
        private set

    @SerializedName("neighborhood")
    var neighborhood: String? = null
        private set

    @SerializedName("district")
    var district: String? = null
        private set

    /**
     * Street name and number arrive as separate strings, and nothing here combines them.
     */
    @SerializedName("street_address")
    var streetAddress: String? = null
        private set

    @SerializedName("street_number")
    var streetNumber: String? = null
        private set

    @SerializedName("building")
    var building: String? = null
        private set

    @SerializedName("entrance")
    var entrance: String? = null
        private set

    @SerializedName("postal_code")
    var postalCode: String? = null
        private set

    @SerializedName("iata")
    var iata: String? = null
        private set
}
