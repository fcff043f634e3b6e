/*
 * Converts any number into the constructor's mode with no order data and a flag that tells whether
 * the number is zero.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.functions.Function
internal class ZeroProgressTriple(private val confirmUiMode: ConfirmOrderUiMode) :
    Function<Number, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
    override fun apply(t: Number): Triple<ConfirmOrderUiMode, OrderData?, Boolean> {
        // Compares as float, so 0, 0L and -0.0 give true, and so does 1e-50 as a Double, since it
        // rounds to 0f.
        val isZero = t.toFloat() == 0f
        return Triple(confirmUiMode, null, isZero)
    }
}
