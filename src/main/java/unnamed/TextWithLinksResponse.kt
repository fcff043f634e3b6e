package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A text with placeholders ("{0}", "{1}") and the links that fill them, each with its shown text
 * and its url (TandCFragmentDialog.populateLinks).
 */
class TextWithLinksResponse(
    @SerializedName("text") val text: String = "",
    @SerializedName("links") val links: List<ShareContent>? = null,
)
