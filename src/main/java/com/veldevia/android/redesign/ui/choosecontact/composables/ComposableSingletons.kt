package com.veldevia.android.redesign.ui.choosecontact.composables

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.composeables.DialogType

/**
 * Holds the bottom sheet content lambda, which captures nothing and is therefore shared.
 */
object ComposableSingletons {
    /**
     * Shows the dialog content for the given type; the sheet state is not used.
     */
    val bottomSheetContent: @Composable (DialogType, ModalBottomSheetState) -> Unit =
        { type, _ ->
            DialogContentByType(type)
        }
}
