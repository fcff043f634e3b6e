package unnamed

/**
 * Data model for a single entry of the credit card list.
 */
data class CreditCardListItem(
    var addCardText: String = "",
    var rootViewClick: CardAction? = null,
    val isBusiness : Boolean = false,
    var cardIcon: Int = 0,
    var cardNumber: String = "",
    var isSelected: Boolean = false,
    var expired: String = "",
    val cardType: String = ""
)
