package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that passes only when the confirmation UI mode is [OrderEnums.ConfirmationUiMode.CONFIRMATION].
 */
object ConfirmationModeFilter : Predicate<OrderEnums.ConfirmationUiMode> {
    /**
     * Same test as ConfirmationUiModeFilter: true only for CONFIRMATION, false for every other
     * mode.
     */
    override fun test(it: OrderEnums.ConfirmationUiMode): Boolean = it == OrderEnums.ConfirmationUiMode.CONFIRMATION
}
