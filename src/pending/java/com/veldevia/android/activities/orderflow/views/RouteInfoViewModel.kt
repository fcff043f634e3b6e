/*
 * Turns the current ride, its state, the cancel time, app settings and the ride drawer's state
 * into LiveData values for a route info view. Each property chains repository streams with
 * nonNull, distinct, pairWith or tripleWith and maps the combined values. Some maps read
 * settings().value at map time rather than observing settings. Ride states 3, 4 and 5 and the
 * ride's hasLine result decide many outputs, and canCancelRide gates both the timer flag and the
 * remaining time.
 */
package com.veldevia.android.activities.orderflow.views

import androidx.lifecycle.LiveData
import android.text.TextUtils
import com.veldevia.android.R
import com.veldevia.android.model.Ride
import java.text.DecimalFormat
import java.text.MessageFormat
import unnamed.LabelsConfig
import unnamed.MediatorLiveData
import unnamed.Observer
import unnamed.RideDrawerRepository
import unnamed.RideRepository
import unnamed.RouteInfo
import unnamed.SettingsRepository
import unnamed.Transformations
import unnamed.ViewModel
import unnamed.distinct
import androidx.lifecycle.map
import unnamed.nonNull
import unnamed.pairWith
import unnamed.tripleWith

class RouteInfoViewModel(
        private val rideRepository: RideRepository,
        private val settingsRepository: SettingsRepository,
        private val rideDrawerRepository: RideDrawerRepository
) : ViewModel() {
    val drawerState = MediatorLiveData<Int?>()
    private val ride = rideRepository.ride.nonNull()
    val labels: LiveData<LabelsConfig.LabelTexts?> = settingsRepository.settings().nonNull()
            .map {
                snapshot ->
                snapshot.labelsConfig()?.labelTexts()
            }

    init {

        // Null states are skipped, so drawerState keeps its previous value until a non-null state
        // arrives.
        drawerState.addSource(rideRepository.rideState(), Observer { state ->
            if (state != null) {
                drawerState.value = state
            }
        })
    }

    /**
     * The state value is discarded; only the ride's hasLine result is emitted.
     */
    val isRideAssigned = rideRepository.rideState().nonNull()
            .pairWith(ride)
            .map {
                (_, ride) ->
                ride?.hasLine()
            }


    val destinationIcon = Transformations.map(rideRepository.ride) {
        // A missing destination picks the off icon; a null ride gives null rather than an icon.
        it?.let { iconResFor(it?.destinationLocation == null)}
    }

    /**
     * True only in states 3, 4 or 5, for a ride with a line whose division enables the walking
     * path; a missing division counts as false.
     */
    val isDivisionRide = rideRepository.ride.nonNull()
            .distinct()
            .pairWith(rideRepository.rideState())
            .map { (ride, state) ->
                (state == 3
                        || state == 4
                        || state == 5)
                        && ride!!.hasLine()
                        && ride.rideDivision?.isWalkingPathEnabled ?: false
            }

    val destination = rideRepository.ride.nonNull()
            .map { ride -> ride.destinationLocation }

    /**
     * The second value is the drawer's isExpanded flag, bound here as isAssigned, so route text is
     * only built while the drawer is collapsed.
     */
    val routeText = rideRepository.ride
            .distinct()
            .tripleWith(rideDrawerRepository.isExpanded(), rideDrawerRepository.routeInfo().nonNull())
            .map { (ride, isAssigned, routeInfo) -> ride
                    ?.let {
                        formatRouteText(ride?.hasLine(), routeInfo , isAssigned)
                    }
            }

    val canEditRoute = rideRepository.rideState().distinct()
            .pairWith(rideRepository.ride)
            .map {
                (state, ride) -> !ride!!.hasLine() && state.isStatusActive
            }

    /**
     * Example: a 90 s ETA becomes "2", inside 0..2; 170 s becomes "3", outside. A null ETA falls
     * back to 0 and counts as inside.
     */
    val isInTimeWindow = rideRepository.rideState().distinct()
            .pairWith(rideRepository.ride)
            .map {(state, ride) ->
                state.isStatusActive &&
                        !ride!!.hasLine() &&
                        (ride.etaInSec.formatMinutes()?.toLong() ?: 0L) in 0L..2L
            }

    val rideTime = rideRepository.ride
            .nonNull()
            .map {
                rideData ->
                rideData.etaInSec.formatMinutes()
            }

    val labelText = isDivisionRide.map {
        isDivision ->
        if (isDivision) {
            // Settings are read when isDivisionRide emits, so a later settings change does not
            // refresh this text on its own.
            settingsRepository.settings().value?.labelsConfig()?.labelTexts()?.divisionLabel()
        } else {
            ""
        }
    }

    val showsTimer = rideRepository.ride
            .tripleWith(rideRepository.rideState(), rideRepository.cancelTime())
            .map { (ride, state, time) ->
                canCancelRide(time, state, ride)
            }

    /**
     * Passes the cancel time through only while canCancelRide allows it, otherwise null, so it
     * agrees with showsTimer.
     */
    val remainingTime = rideRepository.ride
            .tripleWith(rideRepository.rideState(), rideRepository.cancelTime())
            .map { (ride, state, time) ->
                if (canCancelRide(time, state, ride)) {
                    time
                } else {
                    null
                }
            }

    /**
     * Allows cancelling only for a positive time, a state outside 1, 3, 4 and 5, a destination
     * with a non-empty first row and a ride without a line; every other case returns false.
     */
    private fun canCancelRide(time: Long?, state: Int, ride: Ride): Boolean {
        if (time != null &&
                time > 0 && state != 3 &&
                state != 5 &&
                state != 4 &&
                state != 1 &&
                !ride?.destinationLocation?.firstRow.isNullOrEmpty() &&
                ride?.hasLine()?.not() ?: false) {
            return true
        }
        // A positive ping time in state 5 still does not allow cancelling
        if (state == 5 && ride.supplierCancellationSettings != null) {
            if (ride.supplierCancellationSettings.pingAt > 0) {
                return false
            }
        }
        return false
    }

    /**
     * Returns null when hasLine is false or null, an empty string when the drawer is expanded or
     * both route texts are empty, and otherwise fills the settings routeFormat with the primary
     * and secondary text.
     */
    private fun formatRouteText(hasLine: Boolean?, routeInfo: RouteInfo?, isAssigned: Boolean) =
            hasLine?.takeIf { it }?.let {
                isAssigned
                        .takeIf { !isAssigned }
                        ?.takeIf { !TextUtils.isEmpty(routeInfo?.primaryText()) || !TextUtils.isEmpty(routeInfo?.secondaryText()) }
                        ?.let {
                            MessageFormat.format(
                                    settingsRepository.settings().value?.labelsConfig()?.labelTexts()?.routeFormat()
                                    , routeInfo?.primaryText()
                                    , routeInfo?.secondaryText()
                            )
                        } ?: ""
            }

    // States 3 and 4 count as an active ride
    val Int.isStatusActive
        get() = this == 3 || this == 4

    /**
     * A ride without a destination gets the off drawable.
     */
    private fun iconResFor(isBlocked: Boolean) = when (isBlocked) {
        true -> R.drawable.ic_order_destination_off
        false -> R.drawable.ic_order_destination_on
    }

    fun Long?.formatMinutes(): String? = this?.let { it.toMinutesText() }

    // Seconds to whole minutes, at least one minute
    private fun Long?.toMinutesText(): String? = this?.let {
        val format = DecimalFormat("0.##")
        // Example: 150 s is 2.5 minutes, which Math.round makes 3 and formats as "3"; 20 s is
        // below one minute and becomes "1".
        val minutes = (it / 60.0f).toDouble()
        format.format(Math.round(if (minutes < 1) 1.0 else minutes))
    }

}
