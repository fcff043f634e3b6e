/*
 * Casts an order state to its Data subtype; any other state throws ClassCastException.
 */
package unnamed

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Function

object ClassEntryCaster : Function<OrderState, OrderState.Data> {
    override fun apply(it: OrderState): OrderState.Data {
        return it as OrderState.Data
    }
}
