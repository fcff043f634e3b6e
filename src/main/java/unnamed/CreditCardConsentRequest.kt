package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Asks for the consent flow of a stored card.
 */
data class CreditCardConsentRequest(
    @SerializedName("card_id") val cardId: String,
)
