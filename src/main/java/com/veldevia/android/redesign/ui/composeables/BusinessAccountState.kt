package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The business account screen's state: its header ([screenState], whose title and back click the
 * frame's app bar shows and runs: the same state objects) and its receipt part.
 */
class BusinessAccountState(
    val screenState: MutableState<ScreenState> = mutableStateOf(ScreenState()),
    val receiptState: MutableState<ReceiptState> = mutableStateOf(ReceiptState.Initial),
) : UiStateManager() {

    init {
        val header = screenState.value
        appBarState.value = AppBarState(title = header.title, onBackAction = header.backClick)
    }

    /** Closes the screen with no result. */
    fun navigateBack() {
        closeScreen()
    }
}
