/*
 * Collects DialogState3 values and drives a modal bottom sheet from them. When a Dialog is already
 * open, each new value hides the keyboard if it is visible, waits 350 ms and hides the sheet. It
 * then either stores the new Dialog and shows the sheet again, or resets the state to Empty.
 * isShowing goes true when that chain starts and false only when its last launched step ends,
 * whether or not that step failed.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ComposeActivityDialogStateCollector(
private val dialogState: MutableState<DialogState3>,
private val isShowing: MutableState<Boolean>,
private val scope: CoroutineScope,
private val keyboardController: SoftwareKeyboardController?,
private val modalBottomSheetState: SheetState,
private val keyboardState: State<VisibilityState2>
): FlowCollector<DialogState3> {
    override suspend fun emit(value: DialogState3) {
        updateDialogState(value)
    }

    private suspend fun updateDialogState(value: DialogState3) {
        // Any change from an open Dialog hides the sheet first. If no Dialog is open, only a
        // Dialog value has an effect.
        if (dialogState.value is DialogState3.Dialog) {
            if (value is DialogState3.Dialog) {

                isShowing.value = true

                // The launch is not awaited, so emit returns at once, and the completion handler
                // below chains the show step after the hide.
                scope.launch {
                    // Close dialog first and then reopen with new fragment
                    if (keyboardState.value == VisibilityState2.Visible) {
                        keyboardController?.hide()
                        delay(350)
                    }
                    modalBottomSheetState.hide()
                } .invokeOnCompletion {
                    // This runs even if the hide was cancelled or threw, and the new value is
                    // still stored and shown.
                    dialogShowFailed(dialogState, value, scope, keyboardController, modalBottomSheetState, keyboardState, isShowing, it)
                }
            } else {

                isShowing.value = true

                scope.launch {
                    if (keyboardState.value == VisibilityState2.Visible) {
                        keyboardController?.hide()
                        delay(350)
                    }
                    modalBottomSheetState.hide()
                }.invokeOnCompletion {
                    // Whatever non-Dialog value arrived, the state ends as Empty.
                    resetDialogOnError(isShowing, dialogState, it)
                }
            }
        } else {
            if (value is DialogState3.Dialog) {
                if (keyboardState.value == VisibilityState2.Visible) {
                    keyboardController?.hide()
                    // Here the delay suspends emit itself, so the next value waits until the
                    // keyboard pause ends.
                    delay(350)
                }
                dialogState.value = value
            }
        }
    }

    private fun dialogShowFailed(
        dialogState: MutableState<DialogState3>,
        value: DialogState3,
        scope: CoroutineScope,
        keyboardController: SoftwareKeyboardController?,
        modalBottomSheetState: SheetState,
        keyboardState: State<VisibilityState2>,
        isShowing: MutableState<Boolean>,
        it: Throwable?
    ) {
        // The value is stored before the show coroutine starts, so the new dialog is already in
        // state when the sheet opens.
        dialogState.value = value
        scope.launch {
            if (keyboardState.value == VisibilityState2.Visible) {
                keyboardController?.hide()
                delay(350)
            }
            modalBottomSheetState.show()
        }.invokeOnCompletion {
            clearFlagOnError(
                isShowing,
                it
            )
        }
    }

    private fun clearFlagOnError(
        isShowing: MutableState<Boolean>,
        it: Throwable?
    ) {
        // The flag is cleared whatever the cause, so isShowing ends false after every show
        // attempt.
        isShowing.value = false
    }

    private fun resetDialogOnError(
        isShowing: MutableState<Boolean>,
        dialogState: MutableState<DialogState3>,
        error: Throwable?
    ) {
        isShowing.value = false
        dialogState.value = DialogState3.Empty
    }

}
