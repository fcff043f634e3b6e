/*
 * Holds one composable lambda that takes a dialog type and a bottom sheet state and shows
 * PhoneNumberScreen with the dialog type. The sheet state is ignored.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.composeables.DialogType

object ComposableSingletonsPhoneNumberScreen {
    val phoneNumberScreenLambda: @Composable (DialogType, ModalBottomSheetState) -> Unit =
        { dialogType, _ ->
            PhoneNumberScreen(dialogType)
        }
}
