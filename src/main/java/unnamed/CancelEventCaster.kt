package unnamed

import io.reactivex.rxjava3.functions.Function

object CancelEventCaster : Function<Any, Any> {
    fun castToCancelEvent(outcome: OrderCreationCoordinator.OrderCreationOutcome): OrderCreationCoordinator.OrderCreationOutcome.CreateError {
        // Throws ClassCastException unless the outcome is CreateError; filter with
        // IsCancelEventPredicate first.
        return outcome as OrderCreationCoordinator.OrderCreationOutcome.CreateError
    }

    override fun apply(o: Any): Any {
        return castToCancelEvent(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
