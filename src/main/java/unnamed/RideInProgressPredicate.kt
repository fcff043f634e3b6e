/*
 * Passes a ride only when it is not a future ride, is not an active order for someone else, and
 * live activities are supported.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object RideInProgressPredicate : RxPredicate<Any> {
    fun isRideNotInProgress(ride: Ride): Boolean {
        // Evaluation short-circuits from left to right, so isSupported is read only after both
        // ride checks pass; a future ride yields false at once.
        return !ride.isFuture() &&
                !ride.isOrderForSomeoneElseActive() &&
                LiveActivityManager.isSupported
    }

    override fun test(t: Any): Boolean {
        return isRideNotInProgress(t as Ride)
    }
}
