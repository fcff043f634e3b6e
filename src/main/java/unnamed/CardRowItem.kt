package unnamed

import gett.drawer_sheet.PopUpData

/**
 * One row of the outstanding-balance cards pop-up (PopUpData.items): a saved card (icon, masked
 * number, type, whether it is the selected one, the expired label) or the add-card row (title only),
 * with the action its right button runs.
 */
data class CardRowItem(
    val title: String = "",
    val rightButton: CardRowAction,
    val isBusiness: Boolean = false,
    val cardIcon: Int = 0,
    val cardNumber: String = "",
    val isSelected: Boolean = false,
    val expiredBtnText: String = "",
    val ccType: String? = null,
) : PopUpData.PopUpItem

/** What a card row's button does: pick the card with [cardId], or add a new card. */
sealed class CardRowAction(val onClick: () -> Unit) {
    class Select(val cardId: String, onClick: () -> Unit) : CardRowAction(onClick)

    class AddCard(onClick: () -> Unit) : CardRowAction(onClick)
}
