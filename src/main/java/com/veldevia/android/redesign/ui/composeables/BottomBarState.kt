package com.veldevia.android.redesign.ui.composeables

/**
 * The bottom bar of a screen held by a [NavigationHelper]. No composable of this tree draws a
 * bottom bar from it yet; the screens set it with their state.
 */
sealed class BottomBarState {
    /** The bar with the screen's status values. */
    sealed class ScreenStatusValues : BottomBarState() {
        data object Default : ScreenStatusValues()
    }

    /** A bar the user can click; a click runs [onClick]. */
    data class Clickable(val onClick: () -> Unit) : BottomBarState()
}
