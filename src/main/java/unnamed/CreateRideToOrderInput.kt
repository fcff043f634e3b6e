/*
 * Turns a CreateRide user input into MakeOrderParams and logs each conversion. MakeOrderParams is
 * the input type that OrderResultMapper and OrderTriggerLogger take.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object CreateRideToOrderInput : Function<Any, Any> {
    fun toCreateOrderInput(params: RideStateManager.UserInput.CreateRide): OrderCreationCoordinator.MakeOrderParams {
        Logger.info("RideServiceInput makeOrder CreateRide")
        // Copies orderData and card3DSCategoryMedia over unchanged; an input that is not
        // CreateRide has already thrown at the cast in apply.
        return OrderCreationCoordinator.MakeOrderParams(
            params.orderData,
            params.card3DSCategoryMedia
        )
    }

    override fun apply(t: Any): Any {
        return toCreateOrderInput(t as RideStateManager.UserInput.CreateRide)
    }
}
