/*
 * Passes only CreateRide user inputs and so guards CreateRideCaster's cast; null and every other
 * input subtype yield false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsCreateRidePredicate : RxPredicate<Any> {
    fun isCreateRide(input: RideStateManager.UserInput?): Boolean {
        return input is RideStateManager.UserInput.CreateRide
    }

    override fun test(o: Any): Boolean {
        return isCreateRide(o as RideStateManager.UserInput?)
    }
}
