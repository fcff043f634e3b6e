package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Titles of the payment options screen ("payment_options" of the booking texts). Each stays null
 * when the payload omits it; the readers then show their own fallback.
 */
class MediaPaymentLabels {

    @SerializedName("payment_method_title")
    val paymentMethodTitle: String? = null

    @SerializedName("payment_title")
    val paymentTitle: String? = null

    @SerializedName("add_card_title")
    val addCardTitle: String? = null
}
