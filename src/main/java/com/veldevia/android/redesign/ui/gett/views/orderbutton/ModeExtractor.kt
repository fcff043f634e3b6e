/*
 * Keeps the confirmation UI mode from a pair whose second element is Unit, as an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Function
object ModeExtractor : Function<Pair<ConfirmationUiMode, Unit>, ConfirmationUiMode> {
    override fun apply(it: Pair<ConfirmationUiMode, Unit>) = it.first
}
