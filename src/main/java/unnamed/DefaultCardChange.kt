package unnamed

/**
 * A new default card for PaymentManager: the card chosen for an order or selected by the user,
 * whether it is a business card, and the employee it belongs to (business cards only).
 */
data class DefaultCardChange(
    val cardId: String,
    val isBusiness: Boolean,
    val employeeUuid: String?,
)
