package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The header of a screen held by a [NavigationHelper]: its [title], what its back (navigation)
 * button does, and the style of its action button. The helper shows the title and the back action
 * in the frame's app bar (the same state objects).
 */
class ComposeScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onBackClicked: MutableState<() -> Unit> = mutableStateOf({}),
    val actionButtonState: MutableState<ButtonState> = mutableStateOf(ButtonState.Default),
) {
    /** The title (the same as [title]). */
    fun title(): MutableState<NativeText> = title
}
