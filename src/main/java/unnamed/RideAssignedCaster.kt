/*
 * Narrows an order-creation outcome to B2cOrderForSomeoneElseCreated, which gives the next stream
 * stage, such as RideAssignedRideExtractor, a typed value. apply first casts to the base outcome
 * type, so a value that is not an outcome at all also throws.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object RideAssignedCaster : Function<Any, Any> {
    /**
     * Throws ClassCastException for any outcome other than B2cOrderForSomeoneElseCreated; filter with
     * IsRideAssignedPredicate first.
     */
    fun castToRideAssigned(outcome: OrderCreationCoordinator.OrderCreationOutcome): OrderCreationCoordinator.OrderCreationOutcome.B2cOrderForSomeoneElseCreated {
        return outcome as OrderCreationCoordinator.OrderCreationOutcome.B2cOrderForSomeoneElseCreated
    }

    override fun apply(o: Any): Any {
        return castToRideAssigned(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
