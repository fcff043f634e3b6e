package unnamed

import com.veldevia.android.redesign.extentions.Quadruple

object QuadrupleCombiner : FV0<OrderConfirmationViewModel.AggregatedStatus,
        ClassStateAndTriggerData,
        Boolean,
        Boolean?,
        Quadruple<OrderConfirmationViewModel.AggregatedStatus,
                ClassStateAndTriggerData,
                Boolean,
                Boolean?>> {

    /**
     * Keeps argument order as slots one to four; the fourth may be null and passes through
     * unchanged.
     */
    override fun a(
        t1: OrderConfirmationViewModel.AggregatedStatus,
        t2: ClassStateAndTriggerData,
        t3: Boolean,
        t4: Boolean?
    ): Quadruple<OrderConfirmationViewModel.AggregatedStatus,
            ClassStateAndTriggerData,
            Boolean,
            Boolean?> {
        return Quadruple(t1, t2, t3, t4)
    }
}
