package unnamed

/**
 * The user's default payment choices: the card id of the default personal card, that of the
 * default business card (PaymentManager builds them from the saved and the server defaults), and
 * whether Google Pay is the default instead of a card.
 */
data class CreditCardDefaults(
    val defaultCard: String? = null,
    val defaultBusinessCard: String? = null,
    val isGooglePayDefault: Boolean = false
) {
    val personalDefaultCardId: String?
        get() = defaultCard

    val businessDefaultCardId: String?
        get() = defaultBusinessCard
}
