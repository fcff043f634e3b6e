package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.redesign.model.search.SearchConfigurationProvider

/**
 * Body of RiderApi.autocompleteLocations: the typed text, the user's language and position, the
 * optional company resource and the providers to search with.
 */
class AutocompleteRequestBody(
    @SerializedName("text") private val text: String,
    @SerializedName("locale") private val locale: String,
    @SerializedName("coordinates") private val coordinates: LocationCoordinates,
    @SerializedName("resource") private val resource: SearchProviderResource?,
    @SerializedName("providers") private val providers: List<SearchConfigurationProvider>,
)
