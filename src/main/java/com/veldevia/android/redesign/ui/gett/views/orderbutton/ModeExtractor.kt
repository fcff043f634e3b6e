package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Drops the Unit half and keeps only the mode.
 */
object ModeExtractor : ub1<Pair<ConfirmationUiMode, Unit>, ConfirmationUiMode> {
    override fun apply(it: Pair<ConfirmationUiMode, Unit>) = it.first
}
