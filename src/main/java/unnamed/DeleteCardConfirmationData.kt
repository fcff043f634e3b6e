package unnamed

/**
 * The question asked before a card is deleted from payment settings: [firstMessage] names the
 * user's company for a company card (null otherwise), [secondMessage] is the card's number as the
 * question shows it, and [onDeleteButtonClicked] deletes the card once the user confirms.
 */
data class DeleteCardConfirmationData(
    val firstMessage: String?,
    val secondMessage: String,
    val isDeleteButtonVisible: Boolean,
    val onDeleteButtonClicked: () -> Unit,
)
