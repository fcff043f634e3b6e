package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * The result is the mode's isConfirmation value, with no further logic.
 */
object ConfirmationModeMapper : QV0<ConfirmationUiMode, Boolean> {
    override fun apply(it: ConfirmationUiMode): Boolean = it.isConfirmation()
}
