package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.functions.Predicate as sc3
object ErrorModeFilter : sc3<ConfirmationUiMode> {
    /**
     * Passes only modes whose isError is true.
     */
    override fun test(it: ConfirmationUiMode) = it.isError()
}
