/*
 * Reports whether a ConfirmationUiMode equals CONFIRMATION, as an RxJava Function that maps a mode
 * stream to Booleans. Every other mode yields false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Function

object ConfirmationModeFilter : Function<ConfirmationUiMode, Boolean> {
    fun isConfirmationMode(confirmationUiMode: ConfirmationUiMode) = confirmationUiMode == ConfirmationUiMode.CONFIRMATION

    override fun apply(confirmationUiMode: ConfirmationUiMode): Boolean = isConfirmationMode(confirmationUiMode)
}
