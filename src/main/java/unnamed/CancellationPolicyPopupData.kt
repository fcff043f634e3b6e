package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the future-order cancellation policy popup; a key missing from the JSON leaves its
 * field null.
 */
class CancellationPolicyPopupData {
    @SerializedName("title")
    val title: String? = null

    @SerializedName("body")
    val body: String? = null

    @SerializedName("link_text")
    val linkText: String? = null
}
