/*
 * Wraps an optional Payment: a non-null payment becomes Data and null becomes Empty.
 */
package unnamed

import com.veldevia.android.legacy.model.Payment

sealed class PaymentState {
  data class Data(val payment: Payment) : PaymentState()
  data object Empty : PaymentState()

  companion object {
    fun fromPayment(payment: Payment?): PaymentState = payment
            ?.let { Data(it) }
            ?: Empty
  }
}
