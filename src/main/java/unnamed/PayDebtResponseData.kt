package unnamed

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody

/**
 * The outcome of paying the outstanding balance with a card: the server's answer ([Data]), a
 * refused payment with the balance the server still reports ([Error]), a failure of the call
 * with the stored balance ([SystemError]), or a selected card that has expired
 * ([SelectedCardIsExpired]; [SelectedCardIsExpired.isAddCardCase] when no other card can be used,
 * so the user is sent to add one).
 */
sealed class PayDebtResponseData {
    data class Data(val body: PayDebtResponseBody) : PayDebtResponseData()

    data class Error(val outstandingBalance: OutstandingBalance?, val message: String) : PayDebtResponseData()

    data class SystemError(val outstandingBalance: OutstandingBalance?, val message: String) : PayDebtResponseData()

    data class SelectedCardIsExpired(val isAddCardCase: Boolean) : PayDebtResponseData()
}
