/*
 * Passes only StartRideWithId user inputs and so guards StartRideWithIdCaster's cast; null and
 * other input subtypes yield false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsStartRideWithIdPredicate : RxPredicate<Any> {
    fun isStartRideWithId(input: RideStateManager.UserInput?): Boolean {
        return input is RideStateManager.UserInput.StartRideWithId
    }

    override fun test(o: Any): Boolean {
        return isStartRideWithId(o as RideStateManager.UserInput?)
    }
}
