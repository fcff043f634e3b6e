/*
 * Narrows a ride user input to CreateRideSuccess; any other input or null throws, so it belongs
 * after IsCreateRideSuccessPredicate in a stream.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object CreateRideSuccessCaster : Function<Any, Any> {
    fun castToCreateRideSuccess(input: RideStateManager.UserInput?): RideStateManager.UserInput.CreateRideSuccess {
        return input as RideStateManager.UserInput.CreateRideSuccess
    }

    override fun apply(o: Any): Any {
        return castToCreateRideSuccess(o as RideStateManager.UserInput?)
    }
}
