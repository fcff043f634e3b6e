package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The body of a PaymentsOS card tokenization call (PlacesService.tokenizePaymentOs), built from
 * the collected card form: the token type (the form's cardholderName slot, "credit_card" for this
 * gateway), the holder's name, number, expiry and CVV, and the client metadata.
 */
class PaymentsOsTokenizationRequest(
    @SerializedName("token_type") val tokenType: String?,
    @SerializedName("holder_name") val holderName: String?,
    @SerializedName("card_number") val cardNumber: String,
    @SerializedName("expiration_date") val expirationDate: String,
    @SerializedName("credit_card_cvv") val cvv: String,
    @SerializedName("additional_details") val metadata: ClientMetadata?,
) {
    companion object {
        /** Expiry as "MM/yy"; the number is sent without the form's spaces. */
        fun create(form: CardFormState): PaymentsOsTokenizationRequest =
            PaymentsOsTokenizationRequest(
                tokenType = form.cardholderName,
                holderName = form.nickname,
                cardNumber = form.cardNumber.replace(" ", ""),
                expirationDate = "${form.expirationMonth}/${form.expirationYear}",
                cvv = form.cvv,
                metadata = form.selectedCard,
            )
    }
}
