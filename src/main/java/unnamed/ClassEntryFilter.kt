/*
 * Rx predicate passing only order states of the Data subtype, so ClassEntryCaster's cast succeeds.
 */
package unnamed

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ClassEntryFilter : RxPredicate<OrderState> {
    override fun test(it: OrderState): Boolean {
        return it is OrderState.Data
    }
}
