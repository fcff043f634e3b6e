/*
 * Keeps each activity-wide overlay in its own Compose MutableState, so the show and hide methods
 * only write values that the composables reading them redraw from. Dialogs use two fields, the
 * content to draw and a separate visibility flag, so hiding clears only the flag and the last
 * content stays stored. The class is open so subclasses can add to it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState

/**
 * Holds the state related to activity common elements - bottom snackbar, masking dialog etc.
 */
open class ComposeActivityState(
    val appBarState: MutableState<AppBarState> = mutableStateOf(AppBarState()),
    val maskingDialogState: MutableState<Boolean> = mutableStateOf(false),
    val snackbarState: MutableState<GettSnackbarState> = mutableStateOf(GettSnackbarState.Gone),
    val dialogShowState: MutableState<Boolean> = mutableStateOf(false),
    val dialogContentState: MutableState<DialogState> = mutableStateOf(DialogState.Empty),
    val hardwareBackPress: MutableState<(() -> Unit)?> = mutableStateOf(null),
) {

    /**
     * Sets an empty lambda rather than leaving the null default, so a hardware back press gets a
     * handler that does nothing.
     */
    fun disableBackHardware() {
        hardwareBackPress.value = {}
    }

    fun hideDialog() {
        dialogShowState.value = false
    }

    fun hideSnackbar() {
        snackbarState.value = GettSnackbarState.Gone
    }

    fun showMaskingDialog() {
        maskingDialogState.value = true
    }

    fun showBasicDialog(state: BasicDialogState, isCancelable: Boolean = true) {
        showDialogContent(
            DialogState.Dialog(
                type = DialogType.BasicDialog(state),
                cancelableParams = AppDialogCancelableParams(isCancelable),
            )
        )
    }

    fun showDialogContent(dialog: DialogState) {
        try {
            // The content is written before the visibility flag, so the flag never turns on over
            // the previous dialog's content; an exception from either write is caught and ignored.
            dialogContentState.value = dialog
            dialogShowState.value = true
        } catch (e: Exception) {
        }
    }

    fun showSnackbar(
        message: NativeText,
        actionLabel: String? = null,
        alignment: Alignment = Alignment.BottomCenter,
        callback: () -> Unit = {},
    ) {
        snackbarState.value = GettSnackbarState.Show(
            value = message,
            actionLabel = actionLabel,
            callback = callback,
            alignment = alignment,
        )
    }

    fun hideMaskingDialog() {
        maskingDialogState.value = false

    }
}
