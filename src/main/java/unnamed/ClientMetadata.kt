package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Who sends a card tokenization request: the user reference (region code and user id), the
 * source ("android_app") and the app's major.minor version. CreditCardPaymentMapper fills it and
 * the card form (CardFormState.selectedCard) carries it into the gateway request.
 */
class ClientMetadata {
    @SerializedName("user_reference")
    var userReference: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("app_version")
    var appVersion: String? = null
}
