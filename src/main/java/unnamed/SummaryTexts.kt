package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the favourite summary screen (naming a saved place): the app bar title and its
 * action button, the name field's title and hint, and the title over the address; and the prompt
 * shown when another favourite already has the typed name (its message names that favourite with
 * "%{favorite_name}" and "%{favorite_address}").
 */
data class SummaryTexts(
    @SerializedName("title") val title: String = "",
    @SerializedName("button_text") val buttonText: String = "",
    @SerializedName("search_title") val searchTitle: String = "",
    @SerializedName("search_hint") val searchHint: String = "",
    @SerializedName("address_title") val addressTitle: String = "",
    @SerializedName("replace_title") val replaceTitle: String = "",
    @SerializedName("replace_message") val replaceMessage: String = "",
    @SerializedName("replace_confirm") val replaceConfirm: String = "",
    @SerializedName("replace_cancel") val replaceCancel: String = "",
)
