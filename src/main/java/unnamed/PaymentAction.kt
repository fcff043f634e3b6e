/*
 * Sealed set of payment events: updating a user's payment methods or stored cards, choosing Google
 * Pay or a card, reporting a card save result, and clearing the newly added card. A `when` over
 * these subclasses can be exhaustive.
 */
package unnamed

import com.veldevia.android.legacy.model.CreditCard

sealed class PaymentAction {
    data class UpdateUserPaymentMethods(
        val userId: String,
        val userPayments: List<PaymentMethod>
    ) : PaymentAction()

    data object GooglePaySelected : PaymentAction()

    data class CreditCardSelected(
        val card: CreditCard
    ) : PaymentAction()

    data class UpdateCreditCards(
        val cards: List<CreditCard>
    ) : PaymentAction()

    data class UpdateCreditCardsResult(
        val result: CardSaveResult
    ) : PaymentAction()

    data object ResetNewAddedCard: PaymentAction()
}
