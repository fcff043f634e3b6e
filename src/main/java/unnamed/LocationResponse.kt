package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Geocode

/**
 * The answer of the rider locations call (RiderApi.getLocations, ApiClient.requestLocation): the
 * addresses suggested around the asked point. suggestions.pickup.addresses are the pickup
 * suggestions in the server's order; content().addresses() names the same group (the order flow's
 * log reads it that way). The error fields of [ApiError] hold the call's outcome.
 */
data class LocationResponse(
    @SerializedName("suggestions") val suggestions: Suggestions = Suggestions(),
    /** The search screen's suggestion lists for the pickup field, each with and without favourites. */
    @SerializedName("pickup_suggestions") val pickupSuggestions: SuggestionSection = SuggestionSection(),
    /** The same lists for the destination field. */
    @SerializedName("destination_suggestions") val destinationSuggestions: SuggestionSection = SuggestionSection(),
    /** The airports near the asked point. */
    @SerializedName("airports") val airports: AirportSection = AirportSection(),
) : ApiError() {
    fun content(): Suggestions = suggestions

    data class SuggestionSection(
        @SerializedName("data") val data: SuggestionLists = SuggestionLists(),
    )

    data class SuggestionLists(
        @SerializedName("with_favourites") val withFavourites: ArrayList<Geocode> = ArrayList(),
        @SerializedName("without_favourites") val withoutFavourites: ArrayList<Geocode> = ArrayList(),
    )

    data class AirportSection(
        @SerializedName("data") val data: AirportAddresses = AirportAddresses(),
    )

    data class AirportAddresses(
        @SerializedName("addresses") val addresses: ArrayList<Geocode> = ArrayList(),
    )

    data class Suggestions(
        @SerializedName("pickup") val pickup: Addresses = Addresses(),
    ) {
        fun addresses(): Addresses = pickup
    }

    data class Addresses(
        @SerializedName("addresses") val addresses: ArrayList<SuggestedItem> = ArrayList(),
        /** How many addresses the server found before it cut the list; null when it does not say. */
        @SerializedName("original_size") private val originalCount: Int? = null,
    ) {
        fun list(): List<SuggestedItem> = addresses

        /** The server's count before it cut the list; the list's own size when the server does not send one. */
        fun originalSize(): Int = originalCount ?: addresses.size
    }
}
