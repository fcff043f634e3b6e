/*
 * Passes only confirmation UI modes for which isError() returns true, as an RxJava filter
 * predicate.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Predicate
object ErrorModeFilter : Predicate<ConfirmationUiMode> {
    override fun test(it: ConfirmationUiMode) = it.isError()
}
