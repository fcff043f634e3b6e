/*
 * Gson request body wrapping one optional autocomplete query under autocomplete_query.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class LocationProxyAutocompleteRequestBody(
    @Expose @SerializedName("autocomplete_query") private var query: AutocompleteQuery? = null,
)
