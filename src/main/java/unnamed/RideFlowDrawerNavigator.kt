/*
 * Publishes ride-flow state as RxJava streams. Callers push values through the on* methods, each
 * of which logs the value and forwards it into a private subject. Observers read the matching
 * read-only Observable properties. Behavior subjects replay the latest value to new subscribers,
 * but user ratings use a publish subject, so only ratings emitted after subscription arrive. reset
 * returns every stream except user rating to its starting value.
 */
package unnamed

import com.veldevia.android.redesign.ui.base.DrawerController

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Class that holds the status of the RideFlow which can be observed
 */
class RideFlowDrawerNavigator : DrawerController("RideFlowDrawerNavigator") {

    /**
     * Has no initial value, so rideState subscribers receive nothing until the first onRideState
     * call.
     */
    private val rideStateSubject = BehaviorSubject.create<RideState>()
    private val destinationEtaSubject = BehaviorSubject.createDefault<OptionalLong>(OptionalLong.Absent)
    /**
     * Ratings are not replayed, so a subscriber that joins late misses earlier ones.
     */
    private val userRatingSubject = PublishSubject.create<Int>()
    private val userRatingLockSubject = BehaviorSubject.createDefault(false)
    private val upcomingRouteExistSubject = BehaviorSubject.createDefault(false)
    private val availableDriversSubject = BehaviorSubject.createDefault<List<DriverItem>>(emptyList())

    /**
     * Typed as Observable so callers can only subscribe; values enter through the on* methods.
     */
    val availableDrivers: Observable<List<DriverItem>>
        get() = availableDriversSubject

    val destinationEta: Observable<OptionalLong>
        get() = destinationEtaSubject

    val upcomingRouteExist: Observable<Boolean>
        get() = upcomingRouteExistSubject

    val rideState: Observable<RideState>
        get() = rideStateSubject

    val userRatingLock: Observable<Boolean>
        get() = userRatingLockSubject

    val userRating: Observable<Int>
        get() = userRatingSubject

    fun reset() {
        // This passes through the duplicate check, so nothing is emitted if the state is already
        // LookingForTaxi.
        onRideState(RideState.LookingForTaxi)
        onDestinationEta(null)
        onUserRatingLock(false)
        onAvailableDrivers(emptyList())
        onUpcomingRouteExist(false)
    }

    fun onAvailableDrivers(drivers: List<DriverItem>) {
        Logger.log("onAvailableDrivers $drivers")
        availableDriversSubject.onNext(drivers)
    }

    fun onDestinationEta(value: Long?) {
        Logger.log("onDestinationEta $value")
        // RxJava subjects reject null, so a missing ETA is published as OptionalLong.Absent
        // instead.
        destinationEtaSubject.onNext(
            if (value != null) OptionalLong.Data(value)
            else OptionalLong.Absent
        )
    }

    fun onUpcomingRouteExist(value: Boolean) {
        Logger.log("onIsUpcomingRoutExist $value")
        upcomingRouteExistSubject.onNext(value)
    }

    /**
     * The ride drawer finished swapping to [state] (its previous content has hidden), so [state]
     * becomes the ride state this navigator publishes.
     */
    fun onStateSwapped(state: RideState) {
        onRideState(state)
    }

    fun onRideState(inRideState: RideState) {
        // Drop duplicate emissions so each distinct transition emits exactly once.
        if (rideStateSubject.value == inRideState) {
            Logger.logTagged(tag, "onRideState $inRideState skipped (duplicate)")
            return
        }
        // Before any state has been set, the subject's value is null and never matches, so the
        // first call always publishes.
        Logger.logTagged(tag, "onRideState $inRideState")
        rideStateSubject.onNext(inRideState)
    }

    fun onUserRating(value: Int) {
        Logger.log("onUserRating $value")
        // Zero and negative ratings are dropped silently; only positive values reach subscribers.
        if (value > 0) {
            userRatingSubject.onNext(value)
        }
    }

    fun onUserRatingLock(value: Boolean) {
        Logger.log("onUserRatingLock $value")
        userRatingLockSubject.onNext(value)
    }
}
