package unnamed

import com.veldevia.android.legacy.model.Payment
import com.veldevia.network.responseexception.ResponseException

/**
 * The outcome of loading a ride's payment (transaction details): the payment, or the error.
 */
sealed class TransactionResult {
    data class Success(val payment: Payment) : TransactionResult()

    data class Error(val exception: ResponseException?) : TransactionResult()
}
