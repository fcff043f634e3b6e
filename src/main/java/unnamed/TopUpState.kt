package unnamed

import com.veldevia.android.redesign.model.PaymentMethodType
import com.veldevia.network.responseexception.ResponseException

/**
 * Result of asking which payment methods may top up the balance: the allowed types, or the error.
 */
sealed class TopUpState {
    data class Success(val methods: List<PaymentMethodType>) : TopUpState()

    data class Failure(val exception: ResponseException) : TopUpState()
}
