/*
 * A public RxJava predicate that passes only OrderState values of the Data case, the one case
 * DivisionErrorCaster accepts.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Predicate

object DivisionErrorFilter : Predicate<OrderState> {
    fun isDivisionError(divisionStateData: OrderState): Boolean = divisionStateData is OrderState.Data

    override fun test(t: OrderState): Boolean =
        isDivisionError(t)
}
