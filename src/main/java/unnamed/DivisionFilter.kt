package unnamed

import com.veldevia.android.redesign.model.OrderState

/**
 * Passes only emissions that carry a division ([OrderState.Data]).
 */
object DivisionFilter : ThrowingPredicate<OrderState> {

    /**
     * DivisionMapper's cast relies on this check passing first.
     */
    override fun test(classData: OrderState): Boolean = classData is OrderState.Data
}
