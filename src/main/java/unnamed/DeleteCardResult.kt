package unnamed

import com.veldevia.android.legacy.model.OutstandingBalance

/**
 * Result of deleting a credit card: deleted, or failed with the server's message and, when the
 * card can't go because of a debt, the outstanding balance.
 */
sealed class DeleteCardResult {
    object Deleted : DeleteCardResult()

    data class Failed(
        val message: String? = null,
        val outstandingBalance: OutstandingBalance? = null,
    ) : DeleteCardResult()
}
