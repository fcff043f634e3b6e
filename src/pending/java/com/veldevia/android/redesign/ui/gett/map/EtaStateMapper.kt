/*
 * Chooses the stream of ETA box states for a ride from the inner ride state held by the
 * constructor's GettStates. While the driver is on the way or arriving, it builds a single
 * TimeDistanceEta from the ride and the settings and passes it through EtaPanelMapper. In a taxi,
 * it follows the view model's ETA time stream through TimeLabelMapper. Any other inner state gives
 * one hidden box.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.EtaBoxState
import unnamed.RideState as InRideState
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
/**
 * The states value must be a GettStates.RideState, or the cast in toEtaPanelState throws a
 * ClassCastException.
 */
class EtaStateMapper(
    private val states: GettStates,
    private val model: GettMapViewModel
) : Function<Pair<Ride, UserSettings>, ObservableSource<out EtaBoxState>> {

    override fun apply(payload: Pair<Ride, UserSettings>): ObservableSource<out EtaBoxState> = toEtaPanelState(payload)

    private fun toEtaPanelState(payload: Pair<Ride, UserSettings>): ObservableSource<out EtaBoxState> {
        val (ride, settings) = payload
        val rideState = (states as GettStates.RideState).inRideState
        // The InTaxi branch returns a live stream. The driver branch and the fallback branch each
        // emit one value and then complete.
        when (rideState) {
            is InRideState.DriverOnTheWay, is InRideState.DriverArriving -> {
                // Scheduled rides carry their time and zone; other rides carry the seconds to arrival and the timer flag
                val isScheduled = !ride.isAsap && ride.isScheduled
                // The unit check ignores case, so "MI" and "Mi" also count as miles. Any other
                // unit counts as not miles.
                val isUsMiles = "mi".equals(settings.distanceUnit, ignoreCase = true)
                val rideDistance = ride.distance

                // Each field below is set only for its own kind of ride, so the other kind's
                // fields stay null. A scheduled ride with 600 seconds left therefore sends its
                // scheduled time and zone, and null for seconds and timer.
                val scheduledTime = if (isScheduled) ride.scheduledTime else null
                val scheduledTimeZone = if (isScheduled) ride.timeZoneId else null
                val secondsToArriving = if (!isScheduled) ride.timeInSec else null
                val shouldStartTimer = if (!isScheduled) true else null

                // The ETA is wrapped in a single-item Observable so that this branch returns a
                // stream like the InTaxi branch.
                return Observable.just(
                    BaseMapViewModel.TimeDistanceEta(
                        isUs = isUsMiles,
                        distanceMeters = rideDistance,
                        secondsToArriving = secondsToArriving,
                        shouldStartTimer = shouldStartTimer,
                        scheduledTime = scheduledTime,
                        timeZoneId = scheduledTimeZone
                    )
                ).map(EtaPanelMapper(model = model))
            }

            is InRideState.InTaxi -> return model.etaTimeProvider.observeEtaTime().map(TimeLabelMapper(ride = ride))

            else -> return Observable.just(
                EtaBoxState(isVisible = mutableStateOf(false))
            )
        }
    }
}
