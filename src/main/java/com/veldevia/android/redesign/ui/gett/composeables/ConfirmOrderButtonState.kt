package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel

/**
 * The Compose state of the order button area on the confirmation drawer: whether it is shown and
 * in which mode, the note-to-driver chip, which payment switcher (business or private) sits next
 * to it, whether the drawer may be dragged, and where its measured height goes.
 */
class ConfirmOrderButtonState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val showShadow: MutableState<Boolean> = mutableStateOf(true),
    val uiMode: MutableState<ConfirmOrderButtonViewModel.ConfirmOrderUiMode> =
        mutableStateOf(ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone),
    val noteToDriver: MutableState<NoteToDriverParams> = mutableStateOf(NoteToDriverParams.Hidden),
    val isBusiness: MutableState<Boolean> = mutableStateOf(false),
    val isDrawerDraggable: MutableState<Boolean> = mutableStateOf(true),
    val onDrawerHeightChanged: MutableState<(Dp) -> Unit> = mutableStateOf({ }),
) {
    /** The callback the button area reports its height to. */
    val onHeightChanged: MutableState<(Dp) -> Unit>
        get() = onDrawerHeightChanged
}
