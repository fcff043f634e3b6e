package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object RideAssignedCaster : QV0<Any, Any> {
    /**
     * Throws ClassCastException for any outcome other than B2cOrderCreated; filter with
     * IsRideAssignedPredicate first.
     */
    fun castToRideAssigned(outcome: OrderCreationCoordinator.OrderCreationOutcome): OrderCreationCoordinator.OrderCreationOutcome.B2cOrderCreated {
        return outcome as OrderCreationCoordinator.OrderCreationOutcome.B2cOrderCreated
    }

    override fun apply(o: Any): Any {
        return castToRideAssigned(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
