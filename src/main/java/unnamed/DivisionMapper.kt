/*
 * Unwraps OrderState to OrderState.Data for a map step; any other OrderState makes the cast throw
 * ClassCastException.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.model.OrderState

/**
 * Unwraps emissions already passed through [DivisionFilter].
 */
object DivisionMapper : Function<OrderState, OrderState.Data> {

    override fun apply(classData: OrderState): OrderState.Data = classData as OrderState.Data
}
