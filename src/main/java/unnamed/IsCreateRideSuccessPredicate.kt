/*
 * Passes only CreateRideSuccess user inputs and so guards CreateRideSuccessCaster's cast
 * downstream; null and every other input subtype yield false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsCreateRideSuccessPredicate : RxPredicate<Any> {
    fun isCreateRideSuccess(input: RideStateManager.UserInput?): Boolean {
        return input is RideStateManager.UserInput.CreateRideSuccess
    }

    override fun test(o: Any): Boolean {
        return isCreateRideSuccess(o as RideStateManager.UserInput?)
    }
}
