package com.veldevia.android.redesign.ui.composeables

import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState

/**
 * Sealed, so a when over dialog kinds must handle every variant.
 */
sealed class DialogState {
    data class BasicDialog(
        val state: BasicDialogState
    ): DialogState()

    /** No dialog is shown. */
    data object Empty : DialogState()

    /** A dialog of the given [type]; [cancelableParams] says whether the user may dismiss it. */
    data class Dialog(
        val type: DialogType,
        val cancelableParams: AppDialogCancelableParams = AppDialogCancelableParams(true),
    ) : DialogState()
}
