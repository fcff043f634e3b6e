package unnamed

/**
 * Events that screens report about the user's own choices: a card picked as the payment method
 * (by its card id), the card selection cleared (cash chosen), and the answer to the marketing
 * consent dialog (true when the user accepted).
 */
sealed class UserEvent {
    data class PaymentSelected(val cardId: String) : UserEvent()

    object PaymentCleared : UserEvent() {
        override fun toString() = "PaymentCleared"
    }

    data class MarketingConsentChanged(val isAccepted: Boolean) : UserEvent()

    /** The invitee's place in the split fare of the order was approved. */
    data class SplitFareApproved(val orderId: Long) : UserEvent()

    /** The game screen is shown. */
    object GameScreen : UserEvent() {
        override fun toString() = "GameScreen"
    }
}
