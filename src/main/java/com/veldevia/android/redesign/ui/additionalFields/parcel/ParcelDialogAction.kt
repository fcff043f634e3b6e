/*
 * Actions that either show a parcel dialog with a given dialog state or hide it.
 */
package com.veldevia.android.redesign.ui.additionalFields.parcel

import com.veldevia.android.redesign.ui.composeables.DialogState3

sealed class ParcelDialogAction {
    data class ShowDialog(
        val dialogState: DialogState3.Dialog
    ) : ParcelDialogAction()

    data object HideDialog : ParcelDialogAction()
}
