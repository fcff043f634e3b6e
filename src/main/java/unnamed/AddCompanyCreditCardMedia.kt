/*
 * Holds the texts of a popup that asks for a company credit card, with separate subtitles for a
 * missing card and an expired card, plus the address, header and close label of the web view that
 * adds one. Gson fills each field from its snake_case key, and every field defaults to an empty
 * string.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
data class AddCompanyCreditCardMedia(
    @SerializedName("title")
    val popupTitle: String = "",
    @SerializedName("missing_card_subtitle")
    val popupSubtitleMissingCard: String = "",
    @SerializedName("expired_card_subtitle")
    val popupSubtitleExpiredCard: String = "",
    @SerializedName("add_card_btn")
    val addCardButton: String = "",
    @SerializedName("close_btn")
    val closeButton: String = "",
    @SerializedName("add_card_webview_url")
    val webViewUrl: String = "",
    @SerializedName("add_card_webview_header")
    val webViewHeader: String = "",
    @SerializedName("add_card_webview_close_btn")
    val webViewCloseButton: String = "",
    )
