package unnamed

import io.reactivex.rxjava3.functions.Function as StrongFunction1

import com.veldevia.android.redesign.model.OrderState

/**
 * Unwraps emissions already passed through [DivisionFilter].
 */
object DivisionMapper : StrongFunction1<OrderState, OrderState.Data> {

    /**
     * Throws ClassCastException for any state that is not OrderState.Data.
     */
    override fun apply(classData: OrderState): OrderState.Data = classData as OrderState.Data
}
