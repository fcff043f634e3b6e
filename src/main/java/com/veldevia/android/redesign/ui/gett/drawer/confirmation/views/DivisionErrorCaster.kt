/*
 * A public RxJava mapper that casts an OrderState to its Data case. Any other case throws
 * ClassCastException, so DivisionErrorFilter or a similar check must precede it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Function as Mapper

object DivisionErrorCaster : Mapper<OrderState, OrderState.Data> {
    fun asDivisionError(divisionStateData: OrderState): OrderState.Data = divisionStateData as OrderState.Data

    override fun apply(t: OrderState): OrderState.Data =
        asDivisionError(t)
}
