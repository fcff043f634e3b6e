package unnamed

import com.veldevia.android.legacy.model.CreditCard

/**
 * Builds the payment options offered for an order from the user's payment data.
 */
object PaymentOptionFactory {

    @JvmStatic
    fun cashOption(): PaymentOption = CashPaymentOption

    @JvmStatic
    fun accountOption(): PaymentOption = PaymentOption.AccountOption

    /**
     * What a business order pays with when no payment was chosen and no company card applies: the
     * business account.
     */
    @JvmStatic
    fun defaultPayment(): PaymentOption = PaymentOption.AccountOption

    @JvmStatic
    fun googlePayOption(): GooglePayPayment = GooglePayPayment()

    /**
     * A business card of an ECC user pays through its company (ECC); any other card is the user's
     * own card.
     */
    @JvmStatic
    fun creditCardOption(card: CreditCard, userPaymentMethodData: UserPaymentMethodData): PaymentOption {
        val company = card.company
        return if (card.isBusiness && company != null && userPaymentMethodData.creditCardsSettings.isEccUser) {
            PaymentOption.EccOption(company.id)
        } else {
            CardPaymentOption(
                card,
                card.cardId.equals(userPaymentMethodData.creditCardsDefaults.personalDefaultCardId, ignoreCase = true),
                userPaymentMethodData.isPendingCard(card),
                userPaymentMethodData.isLimitedCard(card)
            )
        }
    }
}
