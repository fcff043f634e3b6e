/*
 * Narrows a ride user input to StartRideWithId; every other input, and null, throws, so
 * IsStartRideWithIdPredicate must filter first.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object StartRideWithIdCaster : Function<Any, Any> {
    fun castToStartRideWithId(input: RideStateManager.UserInput?): RideStateManager.UserInput.StartRideWithId {
        return input as RideStateManager.UserInput.StartRideWithId
    }

    override fun apply(o: Any): Any {
        return castToStartRideWithId(o as RideStateManager.UserInput?)
    }
}
