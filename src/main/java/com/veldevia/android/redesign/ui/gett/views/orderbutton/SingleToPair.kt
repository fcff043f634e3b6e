/*
 * Wraps one confirm-button mode into a pair with a null second slot; a null second slot never
 * counts as Loading in ErrorDelayMapper.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.functions.Function
object SingleToPair :
    Function<ConfirmOrderUiMode, Pair<ConfirmOrderUiMode?, ConfirmOrderUiMode?>> {
    override fun apply(it: ConfirmOrderUiMode): Pair<ConfirmOrderUiMode?, ConfirmOrderUiMode?> =
        Pair(it, null)
}
