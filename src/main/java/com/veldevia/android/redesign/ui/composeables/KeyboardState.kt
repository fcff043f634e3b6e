package com.veldevia.android.redesign.ui.composeables

/**
 * Whether a text field wants the soft keyboard shown (with focus) or hidden; ShowHideKeyboard
 * applies it.
 */
sealed class KeyboardState {
    data object VisibleState : KeyboardState()
    data object HiddenState : KeyboardState()
}
