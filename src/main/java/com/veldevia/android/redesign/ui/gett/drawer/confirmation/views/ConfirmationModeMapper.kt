/*
 * Turns a confirmation UI mode into a Boolean, taking the answer from the mode's own
 * isConfirmation check.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Function

object ConfirmationModeMapper : Function<ConfirmationUiMode, Boolean> {
    override fun apply(it: ConfirmationUiMode): Boolean = it.isConfirmation()
}
