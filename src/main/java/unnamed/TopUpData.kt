package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.redesign.model.PaymentMethodType

/**
 * The payment method types the rider may use for a balance top-up; none when the server sends no
 * list.
 */
data class TopUpData(
    @SerializedName("methods") val methods: List<PaymentMethodType> = emptyList(),
)
