package com.veldevia.android.redesign.ui.composeables

import unnamed.TooltipOffset

/**
 * A tooltip a view model asks its screen to show next to one of the screen's views
 * (UiStateManager.showTooltip): the [text], where it stands against its view ([offset], [position],
 * [alignment]), the view it belongs to ([id]; hideTooltip takes the id's string form), and what to
 * do when it is clicked and when it is shown (e.g. the order button's tooltip tracks both).
 */
data class TooltipData(
    val text: String,
    val offset: TooltipOffset,
    val position: TooltipPosition,
    val alignment: TooltipAlignment,
    val id: TooltipId,
    val onClick: () -> Unit,
    val onShown: () -> Unit,
)

/** Where a tooltip stands against its view. */
sealed class TooltipPosition {
    data object Above : TooltipPosition()
}

/** How a tooltip lines up with its view. */
sealed class TooltipAlignment {
    data object Center : TooltipAlignment()
}

/** The views a tooltip can belong to; the string form is the id hideTooltip takes. */
sealed class TooltipId {
    data object ConfirmOrder : TooltipId()
}
