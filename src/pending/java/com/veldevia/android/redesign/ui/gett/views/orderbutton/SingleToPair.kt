package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.views.orderbutton.ConfirmOrderButtonViewModel.ConfirmUiMode
import io.reactivex.rxjava3.functions.Function as ub1
object SingleToPair :
    ub1<ConfirmUiMode?, Pair<ConfirmUiMode?, ConfirmUiMode?>> {
    /**
     * The starting mode has no previous mode, so ErrorDelayMapper never delays it.
     */
    override fun apply(it: ConfirmUiMode?): Pair<ConfirmUiMode?, ConfirmUiMode?> =
        Pair(it, null)
}
