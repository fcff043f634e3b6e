package unnamed

import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.core.Observable
import unnamed.RideStateManager.ActionableState

/**
 * The session's ride outcomes as RideEvents.Status, in the kinds the home ride presenter
 * (RidePresenterManager) reads them: its chain of ActiveStatus rides shows the cancellation pop-up,
 * its chain of ScheduledStatus rides opens the summary / end-of-ride rating, and its chain of
 * Finished (not cancelled) rides shows the rejection pop-up. So a cancelled ride is sent as
 * ActiveStatus, a completed ride as ScheduledStatus and a rejected ride as Finished, the three
 * outcomes the program's ride presenter (GettActivityRidePresenter) reacts to. Other states emit nothing.
 */
fun UserSessionManager.rideEvents(): Observable<RideEvents.Status> =
    rideDataStream().concatMap { actionable -> Observable.fromIterable(listOfNotNull(actionable.toRideStatus())) }

private fun ActionableState.toRideStatus(): RideEvents.Status? = when (this) {
    is ActionableState.CancelledState -> RideEvents.Status.ActiveStatus(ride)
    is ActionableState.CompletedState -> RideEvents.Status.ScheduledStatus(ride)
    is ActionableState.RejectedState -> RideEvents.Status.Finished(ride)
    else -> null
}

/**
 * The developer override of the server's ride values (AppConfigRideOverrides) for a ride whose driver
 * has arrived: the override screen holds no value for that state, so nothing changes.
 */
fun AppConfig.updateArrived(context: android.content.Context, ride: com.veldevia.android.legacy.model.Ride) {
}
