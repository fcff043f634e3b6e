package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The answer of the rider locations call (RiderApi.getLocations, ApiClient.requestLocation): the
 * addresses suggested around the asked point. suggestions.pickup.addresses are the pickup
 * suggestions in the server's order; content().addresses() names the same group (the order flow's
 * log reads it that way). The error fields of [ApiError] hold the call's outcome.
 */
data class LocationResponse(
    @SerializedName("suggestions") val suggestions: Suggestions = Suggestions(),
) : ApiError() {
    fun content(): Suggestions = suggestions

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
