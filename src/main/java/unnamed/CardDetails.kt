package unnamed

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A stored card of a payment method in the global user configuration ("cards" of the method's
 * credit card data). Keys as the card parsers of the tree read them (card_id, card_number,
 * card_type, corporate, expiration_date in seconds), and consent_required and is_default.
 */
class CardDetails(
    @SerializedName("card_id") val cardId: String? = null,
    @SerializedName("card_number") val cardNumber: String? = null,
    @SerializedName("card_type") private val type: String? = null,
    @SerializedName("expiration_date") private val expiresAtSeconds: Long = 0L,
    @SerializedName("corporate") val corporate: Boolean = false,
    @SerializedName("consent_required") val consentRequired: Boolean = false,
    @SerializedName("is_default") val isDefault: Boolean = false,
) {
    /** The card type lowercased ("VISA" -> "visa"), as the other card parsers keep it. */
    val cardType: String?
        get() = type?.lowercase()

    /** 0 or absent means no expiry. */
    val expirationDate: Date?
        get() = if (expiresAtSeconds == 0L) null else Date(expiresAtSeconds * 1000L)

    override fun toString(): String =
        "CardDetails(cardId=$cardId, cardNumber=$cardNumber, cardType=$cardType, corporate=$corporate, isDefault=$isDefault)"
}
