/*
 * Default texts for the card check web view, the loader button and the add-card legal line. Each
 * is bound by Gson to a dotted key, and the initializer is used when that key is missing.
 */
package unnamed

import com.google.gson.annotations.SerializedName

internal class ThreeDsTexts {
    @SerializedName("rider_3_0.default.3ds.web_view_title")
    val webViewTitle = "Credit card validation"

    @SerializedName("rider_3_0.default.3ds.cta_button_loader")
    val ctaButtonLoader = "Card verification"

    @SerializedName("rider_3_0.default.3ds.add_card_legal_text")
    val addCardLegalText = "By clicking Save I agree to the Terms & Conditions"

    /**
     * Equals the closing words of the addCardLegalText default.
     */
    @SerializedName("rider_3_0.default.3ds.add_card_legal_text_highlight")
    val addCardLegalTextHighlight = "Terms & Conditions"

    @SerializedName("rider_3_0.default.3ds.add_card_legal_link")
    val addCardLegalLink = "https://company.example/uk/legal/terms/"
}
