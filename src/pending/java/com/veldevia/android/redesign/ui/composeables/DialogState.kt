package com.veldevia.android.redesign.ui.composeables

import unnamed.BasicDialogState

/**
 * Sealed, so a when over dialog kinds must handle every variant.
 */
sealed class DialogState {
    data class BasicDialog(
        val state: BasicDialogState
    ): DialogState()
}
