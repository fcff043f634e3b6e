/*
 * Turns the current ride, its numeric status, ETA and walking path from three repositories into
 * LiveData values for a route info view: visibility flags, ETA text and zone, destination icon,
 * labels and walking text. Most outputs pair the ride stream with status or ETA and pass the
 * result through private helpers. Statuses 3 and 4 count as active, and status 5 also enables the
 * car division label. Label text and the walking pattern come from the settings state's current
 * value when a mapping runs, so a settings change alone does not refresh them.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import java.text.DecimalFormat
import java.text.MessageFormat
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.model.WalkingPathResponse
import unnamed.combineTriple
import unnamed.combineWith
import unnamed.notNull
import androidx.lifecycle.map
import unnamed.RideDrawerRepository
import unnamed.RideRepository
import unnamed.RideSettingsRepository

class RouteInfoViewModel(
    private val rideRepository: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: RideDrawerRepository
) : ViewModel() {

    private val stateMediator = MediatorLiveData<Int>()

    private val rideLive = rideRepository.ride.notNull()

    val labelsLive = rideSettingsRepository.state.map { it.labels?.rideLabel }

    val routeVisible = rideRepository.status.combineWith(rideLive).map { (_, ride) ->
        ride.isLineMode
    }

    init {
        // Forwards each non-null status; postValue queues the update onto the main thread, so it
        // also works if the source emits off it.
        stateMediator.addSource(rideRepository.status) { state ->
            state?.let { stateMediator.postValue(it) }
        }
    }

    /**
     * A null car class counts as false, so the label needs status 3, 4 or 5, line mode and an
     * enabled flag.
     */
    val carDivisionVisible = rideLive.combineWith(
        rideRepository.status
    ).map { (ride, state) ->
        (state == 3 || state == 4 || state == 5)
                && ride.isLineMode
                && ride.rideCarClass?.isLineLabelEnabled ?: false
    }

    /**
     * Uses the nullable ride stream, so a missing ride yields a null icon rather than being
     * dropped; a ride without a destination gets the off icon.
     */
    val destinationIcon = rideRepository.ride.map { ride ->
        ride?.let { destinationIconRes(it.destination == null) }
    }

    val pickupLocation = rideLive.map { it.pickupLocation }

    val wakingText = rideLive
        .combineTriple(
            rideDrawerRepository.showDefaultText,
            rideDrawerRepository.walkingPath
        ).map { (ride, isDefault, carData) ->
            ride?.let {
                buildWakingText(it.isLineMode, carData, isDefault)
            }
        }

    /**
     * The ride must have a positive ETA, not be in line mode and be in status 3 or 4.
     */
    val isArrivingLive = rideRepository.status.filterNull().combineWith(
        rideLive
    ).map { (state, ride) ->
        ride.etaInSec > 0 && !ride.isLineMode && isActiveState(state)
    }

    // True while the driver is active and the ETA is under three minutes
    val nearbyLive = rideRepository.status.filterNull().combineWith(
        rideLive
    ).map { (state, ride) ->
        if (isActiveState(state) && !ride.isLineMode) {
            // Uses the rounded minute string: 100 s gives 1.67, rounded to "2", so the ride is
            // nearby; 150 s gives 2.5, rounded to "3", so it is not.
            val etaAsInt = formatEta(ride.etaInSec)?.toLong() ?: 0L
            (etaAsInt in 0..2) && ride.etaInSec > 0
        } else {
            false
        }
    }

    val etaText = rideLive.map { ride ->
        formatEta(ride.etaInSec)
    }

    /**
     * Reads the settings label once for each emission of the division flag; the text is empty
     * whenever the flag is false.
     */
    val labelText = carDivisionVisible.map {
        if (it) {
            rideSettingsRepository.state.value?.labels?.rideLabel?.lineModeText
        } else {
            ""
        }
    }

    val showEta = rideLive.combineTriple(
        rideRepository.status,
        rideRepository.eta
    ).map { (ride, rideState, eta) ->
        shouldShowEta(eta, rideState, ride)
    }

    /**
     * Emits null whenever the ETA would be hidden, so observers get the ETA and zone together or
     * nothing.
     */
    val etaAndZone = rideLive.combineTriple(
        rideRepository.status,
        rideRepository.eta
    ).map { (ride, rideState, eta) ->
        if(shouldShowEta(eta, rideState, ride)) {
            // The zone is null when the ride has no time zone.
            Pair(eta, ride?.timeZone?.id)
        } else {
            null
        }
    }

    private fun shouldShowEta(rideEta: Long?, rideState: Int, ride: Ride): Boolean {
        // The ETA shows only when it is positive, the status is not 1, 3, 4 or 5, the destination
        // has an address and the ride is not in line mode.
        val isEta = rideEta != null && rideEta > 0
                && rideState != 3
                && rideState != 5
                && rideState != 4
                && rideState != 1
                && !ride.destination?.address.isNullOrEmpty()
                && !ride.isLineMode
        if (rideState == 5) {
            if (ride.details != null) {
                ride.details?.isIncomplete
            }
            return false
        }
        return isEta
    }

    private fun buildWakingText(
        isLineMode: Boolean?,
        wakingPath: WalkingPathResponse?,
        isShowDefaltText: Boolean
    ): String? {
        // Null outside line mode, empty when the default text is requested, both path parts are
        // empty or no pattern is set.
        return if (isLineMode == true) {
            if (isShowDefaltText ||
                (TextUtils.isEmpty(wakingPath?.distanceText)
                        && TextUtils.isEmpty(wakingPath?.durationText))
            ) {
                ""
            } else {
                // The pattern comes from settings, with the distance filled in as argument 0 and the
                // duration as argument 1.
                val pattern = rideSettingsRepository.state.value?.labels?.rideLabel?.walkingPathFormat
                    ?: return ""
                MessageFormat.format(
                    pattern,
                    wakingPath?.distanceText, wakingPath?.durationText
                )
            }
        } else {
            null
        }
    }

    /**
     * A null input gives null rather than a default minute count.
     */
    fun formatEta(etaInSec: Long?): String? {
        return etaInSec?.let {
            formatMinutes(etaInSec)
        }
    }

    // Converts seconds to whole minutes, never less than one
    private fun formatMinutes(timeInSec: Long?): String? {
        if (timeInSec == null) return null
        val formatter = DecimalFormat("0.##")
        // 30 s is 0.5, clamped to 1, giving "1"; 89 s is 1.48, giving "1"; 90 s is exactly 1.5,
        // and Math.round gives "2".
        var min: Double = (timeInSec / 60f).toDouble()
        if (min < 1.0) {
            min = 1.0
        }
        return formatter.format(Math.round(min))
    }

    private fun destinationIconRes(isNoDestinationAdded: Boolean): Int {
        if (isNoDestinationAdded) {
            return R.drawable.ic_order_destination_off_nof
        } else {
            return R.drawable.ic_order_destination_on_nof
        }
    }

    /**
     * Statuses 3 and 4 drive both the arriving flag and the nearby flag.
     */
    fun isActiveState(state: Int): Boolean {
        return (state == 3 || state == 4)
    }
}
