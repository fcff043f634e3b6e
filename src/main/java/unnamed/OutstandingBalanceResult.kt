package unnamed

import com.veldevia.android.legacy.model.OutstandingBalance

/**
 * The user's outstanding balance, or RefreshFailure when it could not be fetched.
 */
sealed class OutstandingBalanceResult {
    data class Success(val outstandingBalance: OutstandingBalance) : OutstandingBalanceResult()

    data object RefreshFailure : OutstandingBalanceResult()
}
