/*
 * RxJava mapper that turns a ConfirmationUiMode into a Boolean that is true only for CONFIRMATION,
 * so every other mode maps to false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode.CONFIRMATION

import io.reactivex.rxjava3.functions.Function

object ConfirmationModeMatcher : Function<ConfirmationUiMode, Boolean> {
    override fun apply(confirmationUiMode: ConfirmationUiMode): Boolean = confirmationUiMode == CONFIRMATION
}
