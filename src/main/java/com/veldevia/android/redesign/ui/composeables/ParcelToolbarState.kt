package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The toolbar of a screen: its title, whether the flow can be cancelled, what back does and the
 * cancel action shown at the toolbar's end (None: no action).
 */
class ParcelToolbarState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val isCancelable: MutableState<Boolean> = mutableStateOf(false),
    val onBackClicked: MutableState<() -> Unit> = mutableStateOf({}),
    val cancelAction: MutableState<SectionStyleState> = mutableStateOf(SectionStyleState.None),
)

/** The action at a toolbar's (or section's) end: none, or a text action with what a tap does. */
sealed class SectionStyleState {
    data object None : SectionStyleState()

    data class TextAction(val text: NativeText, val onClick: () -> Unit = {}) : SectionStyleState()
}
