/*
 * Maps MakeOrderParams to a CreateTrigger order status that carries only orderData;
 * card3DSCategoryMedia is dropped at this step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object OrderResultMapper : Function<Any, Any> {
    fun mapToOrderResult(outcome: OrderCreationCoordinator.MakeOrderParams): OrderCreationCoordinator.OrderStatus.CreateTrigger {
        return OrderCreationCoordinator.OrderStatus.CreateTrigger(outcome.orderData)
    }

    override fun apply(o: Any): Any {
        return mapToOrderResult(o as OrderCreationCoordinator.MakeOrderParams)
    }
}
