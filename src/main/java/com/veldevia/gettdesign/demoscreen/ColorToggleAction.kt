package com.veldevia.gettdesign.demoscreen

import androidx.compose.runtime.MutableState
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * A function type, so an instance is passed directly as a click handler.
 */
internal class ColorToggleAction(
    private val color: GettColorAsState,
    private val focusedColor: MutableState<GettColorAsState?>
) :
    () -> Unit {

    // Focuses this color, or clears the focus when it is already the focused one.
    fun toggleSelection() {
        this@ColorToggleAction.focusedColor.value =
            if (this@ColorToggleAction.focusedColor.value != color) color else null
    }

    override fun invoke() {
        toggleSelection()
    }
}
