package unnamed

import com.veldevia.android.legacy.model.CreditCard

/**
 * The user's cards after a refresh, the payment config they came with, and what the add-card
 * flow should do next (by default nothing).
 */
data class CardSaveResult(
    val cards: List<CreditCard>,
    val globalUserConfig: PaymentMethodsListResponse,
    val addCardParams: AddCardParams = AddCardParams.None,
)
