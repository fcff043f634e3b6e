/*
 * Narrows a ride user input to CreateRide; it throws for any other input or null, so
 * IsCreateRidePredicate must filter the stream first.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object CreateRideCaster : Function<Any, Any> {
    fun castToCreateRide(input: RideStateManager.UserInput?): RideStateManager.UserInput.CreateRide {
        return input as RideStateManager.UserInput.CreateRide
    }

    override fun apply(o: Any): Any {
        return castToCreateRide(o as RideStateManager.UserInput?)
    }
}
