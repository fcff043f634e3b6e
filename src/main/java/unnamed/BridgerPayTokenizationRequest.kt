package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPay

/**
 * The body of a BridgerPay card tokenization call (PlacesService.tokenizeBridgerPay), built from
 * the gateway settings and the collected card form: the token type (the form's cardholderName
 * slot, "multi_use" for this gateway), the customer reference of the gateway settings, the
 * holder's name, number, expiry month and year and CVV, and the client metadata.
 */
class BridgerPayTokenizationRequest(
    @SerializedName("type") val type: String?,
    @SerializedName("customer_reference") val customerReference: String,
    @SerializedName("card_holder_name") val holderName: String?,
    @SerializedName("card_number") val cardNumber: String,
    @SerializedName("expiration_month") val expirationMonth: String,
    @SerializedName("expiration_year") val expirationYear: String,
    @SerializedName("cvv") val cvv: String,
    @SerializedName("metadata") val metadata: ClientMetadata?,
) {
    companion object {
        /** The number is sent without the form's spaces. */
        fun create(bridgerPay: BridgerPay, form: CardFormState): BridgerPayTokenizationRequest =
            BridgerPayTokenizationRequest(
                type = form.cardholderName,
                customerReference = bridgerPay.customerReference,
                holderName = form.nickname,
                cardNumber = form.cardNumber.replace(" ", ""),
                expirationMonth = form.expirationMonth,
                expirationYear = form.expirationYear,
                cvv = form.cvv,
                metadata = form.selectedCard,
            )
    }
}
