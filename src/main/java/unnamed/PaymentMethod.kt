package unnamed

import com.veldevia.android.redesign.model.PaymentMethodType
import com.google.gson.annotations.SerializedName

/**
 * A payment method as the server lists it for a division or a user: its type and its system name
 * ("cash", "voucher", "credit_card"), which PaymentTypeMapper turns into a payment type code.
 */
data class PaymentMethod(
    @SerializedName("type") val methodType: PaymentMethodType = PaymentMethodType.PAYMENT_METHOD_UNKNOWN,
    @SerializedName("system_name") val typeCode: String? = null,
    /** Whether the server marks this method as the user's default. */
    @SerializedName("is_default") val isDefault: Boolean = false,
    /** The method's stored cards or Google Pay part (PaymentMethodListItem reads them). */
    @SerializedName("additional_data") private val additional: AdditionalData2? = null,
) {
    fun getType(): PaymentMethodType = methodType

    fun getSystemName(): String = typeCode.orEmpty()

    fun getAdditionalData(): AdditionalData2? = additional
}
