package unnamed

import com.google.gson.annotations.SerializedName

// The parts of SetPaymentDefaultReqBody (the "set default payment method" request). JSON keys are
// the snake_case of the member names.

/** Whose payment method becomes the default: for a business card, the employee (by id). */
data class Entity(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: String,
) {
    companion object {
        fun forEmployee(employeeId: String) = Entity(type = "employee", id = employeeId)
    }
}

/** The request's additional data: which stored payment method (card) is meant. */
data class AdditionalData(
    @SerializedName("payment_id_data") val paymentIdData: PaymentIdData,
)

/** The id of the stored payment method (the card id). */
data class PaymentIdData(
    @SerializedName("payment_id") val paymentId: String,
)
