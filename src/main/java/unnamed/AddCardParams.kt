package unnamed

import com.veldevia.android.legacy.model.CreditCard

/** What a card refresh means for the add-card flow. */
sealed class AddCardParams {

    /** No card was added. */
    object None : AddCardParams()

    /** The newly added card was found and selected (as a business card or a private one). */
    data class Selected(val card: CreditCard, val isBusiness: Boolean) : AddCardParams()

    /** The add-card flow is done with [value] as the new card. */
    data class Done(val value: CreditCard) : AddCardParams()

    /** Adding the card should be tried again. */
    object Retry : AddCardParams()
}
