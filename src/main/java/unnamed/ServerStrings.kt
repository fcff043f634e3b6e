/*
 * Holds UI texts from a server response, mapped by Gson from snake_case keys onto fields. Each
 * string defaults to empty and each nested toast group to its own default text, so keys absent
 * from the JSON leave those values in place.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class ServerStrings {

    /**
     * Gson builds the object through the no-argument constructor, so this initializer runs first
     * and only keys present in the JSON overwrite it.
     */
    @SerializedName("title")
    val title = ""

    @SerializedName("pickup_search_hint")
    val pickupSearchHint = ""

    @SerializedName("destination_search_hint")
    val destinationSearchHint = ""

    @SerializedName("skip_destination_button")
    private val skipDestinationButton = ""

    @SerializedName("no_search_results")
    val noSearchResults = ""

    @SerializedName("airports_tab")
    val airportsTab = ""

    @SerializedName("favorites_tab")
    val favoritesTab = ""

    @SerializedName("suggestions_tab")
    val suggestionsTab = ""

    @SerializedName("done_button")
    val doneButton = ""

    @SerializedName("pickup_entrance_button")
    val pickupEntranceButton = ""

    @SerializedName("skip_dest")
    val skipDest = ""

    @SerializedName("current_location")
    val currentLocation = ""

    @SerializedName("choose_on_map")
    val chooseOnMapText = ""

    @SerializedName("destination_header_title")
    val destinationHeaderTitle = ""

    @SerializedName("pickup_header_title")
    private val pickupHeaderTitle = ""

    @SerializedName("future_order_title")
    val futureOrderTitle = ""

    /**
     * Replaced as a whole when invalid_address is present; otherwise this default instance and its
     * default toast remain.
     */
    @SerializedName("invalid_address")
    val invalidAddress = InvalidAddress()

    /**
     * Every constructor parameter has a default, so Kotlin adds a no-argument constructor and Gson
     * keeps the default toast when the nested object lacks that key.
     */
    class InvalidAddress(
        @SerializedName("toast")
        val toast: String = "Select or enter another address"
    ) {

        // Equality and hash depend only on toast, so two instances with the same text are
        // interchangeable.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InvalidAddress) return false
            if (toast != other.toast) return false
            return true
        }

        override fun hashCode(): Int {
            return toast.hashCode()
        }

        override fun toString(): String {
            return "InvalidAddress(toast=$toast)"
        }

    }

    @SerializedName("street_number")
    val streetNumber = StreetNumber()

    /**
     * Mirrors InvalidAddress with its own default toast for the street_number group.
     */
    class StreetNumber(
        @SerializedName("toast")
        val toast: String = "Add street number"
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StreetNumber) return false
            if (toast != other.toast) return false
            return true
        }

        override fun hashCode(): Int {
            return toast.hashCode()
        }

        override fun toString(): String {
            return "StreetNumber(toast=$toast)"
        }

    }

    @SerializedName("ride_to_airport_title")
    val rideToAirportTitle = ""

}
