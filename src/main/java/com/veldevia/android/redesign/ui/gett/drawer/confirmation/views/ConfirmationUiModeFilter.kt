/*
 * Gates a stream of confirmation UI modes by equality with one enum constant. Its test is the same
 * as ConfirmationModeFilter's.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that filters for [OrderEnums.ConfirmationUiMode.CONFIRMATION].
 */
object ConfirmationUiModeFilter : Predicate<OrderEnums.ConfirmationUiMode> {
    /**
     * Every mode other than CONFIRMATION returns false.
     */
    override fun test(it: OrderEnums.ConfirmationUiMode): Boolean = it == OrderEnums.ConfirmationUiMode.CONFIRMATION
}
