/*
 * Drives focus and the software keyboard from the keyboard-state value held inside a
 * FocusAndKeyboardState.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

import unnamed.FocusAndKeyboardState

@Composable
fun ShowHideKeyboard(state: MutableState<FocusAndKeyboardState>) {
    val keyboardState = state.value.keyboardState.value
    // Keyed on the current keyboard state, the effect reruns only when that state changes, and a
    // change during the 100 ms delay cancels the running effect before show is reached.
    LaunchedEffect(keyboardState) {
        when (state.value.keyboardState.value) {
            KeyboardState.HiddenState -> {
                state.value.focusRequester.freeFocus()
                state.value.softwareKeyboardController?.hide()
            }

            KeyboardState.VisibleState -> {
                state.value.focusRequester.requestFocus()
                delay(100)
                state.value.softwareKeyboardController?.show()
            }
        }
    }
}
