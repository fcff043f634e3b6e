package com.veldevia.android.redesign.ui.composeables

/**
 * Sealed so the when in clickedPosition stays exhaustive; any new subclass must add its own branch
 * there.
 */
sealed class SquareClickEvent {
    // Position of the clicked square, whatever kind of click it was
    val clickedPosition: Int
        get() = when (this) {
            is Clicked -> position
            is ClickedDisabled -> position
            is ClickedSelected -> position
        }

    data class Clicked(val position: Int) : SquareClickEvent()
    data class ClickedDisabled(val position: Int) : SquareClickEvent()
    data class ClickedSelected(val position: Int) : SquareClickEvent()
}
