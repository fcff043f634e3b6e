/*
 * Builds the Gson request body that sets a default payment method from a type, an optional entity
 * and optional additional data holding the payment id. The Factory produces business or private
 * card bodies, and a Google Pay body that carries neither an entity nor additional data.
 */
package unnamed

import com.veldevia.android.redesign.model.PaymentMethodType
import com.google.gson.annotations.SerializedName

data class SetPaymentDefaultReqBody(

    /**
     * For privates: NULL value;
     * For businesses: the employee id
     */
    @SerializedName("entity")
    val entity: Entity? = null,

    @SerializedName("type")
    val type: PaymentMethodType,

    @SerializedName("additional_data")
    val additionalData: AdditionalData? = null,
) {
    companion object Factory {
        /**
         * isBusiness true uses userId as the employee id; false ignores userId and builds a
         * private card body.
         */
        fun create(
            isBusiness: Boolean,
            userId: String,
            paymentId: String
        ) = if (isBusiness)
            createEmployeeCard(userId, paymentId)
        else
            createPrivateCard(paymentId)

        private fun createEmployeeCard(employeeId: String, paymentId: String) =
            SetPaymentDefaultReqBody(
                type = PaymentMethodType.CREDIT_CARD_EMPLOYEE,
                entity = Entity.forEmployee(employeeId),
                additionalData = AdditionalData(
                    paymentIdData = PaymentIdData(paymentId)
                )
            )

        /**
         * Private cards send a null entity, matching the field's rule for privates.
         */
        private fun createPrivateCard(paymentId: String) =
            SetPaymentDefaultReqBody(
                type = PaymentMethodType.CREDIT_CARD_PRIVATE,
                entity = null,
                additionalData = AdditionalData(
                    paymentIdData = PaymentIdData(paymentId)
                )
            )

        fun createGooglePay() = SetPaymentDefaultReqBody(
            type = PaymentMethodType.GOOGLE_PAY_PRIVATE,
            entity = null,
            additionalData = null
        )
    }
}
