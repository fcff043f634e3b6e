/*
 * RxJava predicate over a ride state and flag pair that passes only BranchKind states. A null
 * state gives false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object ProcessingFilter : ItemPredicate<Pair<ActiveRideState?, Boolean>> {
    fun isProcessing(pair: Pair<ActiveRideState?, Boolean>): Boolean {
        val (state) = pair
        return state is ActiveRideState.BranchKind
    }

    override fun test(t: Pair<ActiveRideState?, Boolean>): Boolean = isProcessing(t)
}
