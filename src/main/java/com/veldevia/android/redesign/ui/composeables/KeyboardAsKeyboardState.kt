package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity

/**
 * Whether the soft keyboard is open now, read from the IME window insets: VisibleState while the
 * keyboard takes space at the bottom of the window, HiddenState otherwise. Reading the insets makes
 * the caller recompose when the keyboard opens or closes.
 */
@Composable
fun keyboardAsKeyboardState(): State<KeyboardState> {
    val isOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    return rememberUpdatedState(if (isOpen) KeyboardState.VisibleState else KeyboardState.HiddenState)
}
