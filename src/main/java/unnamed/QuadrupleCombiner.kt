/*
 * Bundles an aggregated real status, class-state trigger data and two booleans into a Quadruple,
 * so later steps get all four values as one item.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function4

import com.veldevia.android.redesign.extentions.Quadruple

object QuadrupleCombiner : Function4<OrderConfirmationViewModel.AggregatedRealStatus,
        ClassStateAndTriggerData,
        Boolean,
        Boolean,
        Quadruple<OrderConfirmationViewModel.AggregatedRealStatus,
                ClassStateAndTriggerData,
                Boolean,
                Boolean>> {

    /**
     * Keeps argument order as slots one to four.
     */
    override fun apply(
        t1: OrderConfirmationViewModel.AggregatedRealStatus,
        t2: ClassStateAndTriggerData,
        t3: Boolean,
        t4: Boolean
    ): Quadruple<OrderConfirmationViewModel.AggregatedRealStatus,
            ClassStateAndTriggerData,
            Boolean,
            Boolean> {
        // Both booleans share a type, so swapping t3 and t4 still compiles; readers tell them
        // apart only by slot.
        return Quadruple(t1, t2, t3, t4)
    }
}
