package unnamed

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.model.PaymentMethodType

/**
 * The user's cards after a refresh, the payment config they came with, and what the add-card
 * flow should do next (by default nothing).
 */
data class CardSaveResult(
    val cards: List<CreditCard>,
    val globalUserConfig: PaymentMethodsListResponse,
    val addCardParams: AddCardParams = AddCardParams.None,
) {
    /**
     * A private card may be added when the payment config offers private cards; with no config
     * loaded yet the button stays enabled.
     */
    val isPrivateCardAddEnabled: Boolean
        get() = !globalUserConfig.hasPaymentMethods() ||
            globalUserConfig.offersMethod(PaymentMethodType.CREDIT_CARD_PRIVATE)

    /** A business (employee) card may be added when the payment config offers employee cards; as above. */
    val isBusinessCardAddEnabled: Boolean
        get() = !globalUserConfig.hasPaymentMethods() ||
            globalUserConfig.offersMethod(PaymentMethodType.CREDIT_CARD_EMPLOYEE)
}
