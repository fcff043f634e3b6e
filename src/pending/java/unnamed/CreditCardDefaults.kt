package unnamed

import com.veldevia.android.legacy.model.CreditCard

/**
 * The user's default payment choices: the default personal card, the default business card,
 * and whether Google Pay is the default instead of a card.
 */
data class CreditCardDefaults(
    val defaultCard: CreditCard? = null,
    val defaultBusinessCard: CreditCard? = null,
    val isGooglePayDefault: Boolean = false
) {
    val personalDefaultCardId: String?
        get() = defaultCard?.cardId

    val businessDefaultCardId: String?
        get() = defaultBusinessCard?.cardId
}
