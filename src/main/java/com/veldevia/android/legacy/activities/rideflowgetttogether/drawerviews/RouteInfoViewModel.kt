/*
 * Builds the route-info drawer's display state as LiveData. Its inputs are the ride, the status
 * and the ETA from RideRepository, the labels from RideSettingsRepository, and the walking path
 * from RideDrawerRepository. Most fields use combineLatest to pair the ride with the status, then
 * map the pair. Status codes 3 and 4 count as arriving, and the line-mode label also allows 5. ETA
 * seconds become a whole-minute string through etaMinutesText and formatMinutes. routeVisible and
 * routeTimeZone share the same test, shouldShowRoute.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.legacy.model.Ride
import com.veldevia.gettdesign.R
import java.text.DecimalFormat
import java.text.MessageFormat
import java.text.NumberFormat
import unnamed.RideDrawerRepository
import unnamed.RideLabels
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import com.veldevia.android.model.WalkingPathResponse
import unnamed.notNull

class RouteInfoViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: RideDrawerRepository
) : ViewModel() {
    var navigationFlag: LiveData<Pair<Int, Boolean>> = MediatorLiveData()
    /**
     * In init this receives status values through postValue, which delivers them later on the main
     * thread rather than at once.
     */
    var eta = MediatorLiveData<Int>()

    init {
        // Forwards every non-null ride status update
        eta.addSource(rideRepositoryOld.status) {
            if (it != null) {
                eta.postValue(it)
            }
        }
        // Pairs the flag icon with whether the ride has no pickup. A null ride gives 0 and false.
        navigationFlag = rideRepositoryOld.ride.map { ride ->
            if (ride != null) {
                navigationFlagIcon() to (ride.pickup == null)
            } else {
                0 to false
            }
        }
    }

    fun navigationFlagIcon(): Int = R.drawable.ic_navigation_flag

    val ride: LiveData<Ride> = rideRepositoryOld.ride.notNull()
    val rideLabel: LiveData<RideLabels.RideLabel?> = rideSettingsRepository.state.filterNull().map {
        it.labels?.rideLabel
    }

    val destinationGeocode = rideRepositoryOld.ride
        .notNull().map {
            it.destination
        }

    val arrivingSoon: LiveData<Boolean> = rideRepositoryOld.status.distinctUntilChanged().combineLatest(
        ride
    ).map {
        val rideEta = it.second.etaInSec
        val arrivingSoon =
            isArrivingState(it.first) && !(it.second.isLineMode)
        // The minute text is parsed back into a number. For 150 seconds, 150/60f is 2.5, which
        // truncates to 2, and 2 is below 3, so arriving is true. For 180 seconds the value is 3,
        // so it fails. A null ETA counts as 0 minutes, but the rideEta > 0 test still rejects it.
        val etaInMinutes = etaMinutesText(it.second.etaInSec)?.toLong() ?: 0L
        return@map arrivingSoon && 0 <= etaInMinutes && etaInMinutes < 3 && rideEta > 0
    }

    private fun isArrivingState(rideState: Int) =
        rideState == 3 || rideState == 4

    val etaText = rideRepositoryOld.ride.notNull()
        .map {
            val rideEta = it.etaInSec
            etaMinutesText(it.etaInSec)
        }

    /**
     * There is no minute threshold here. Any positive ETA in status 3 or 4 outside line mode is
     * visible.
     */
    val etaVisible = rideRepositoryOld.status.distinctUntilChanged().combineLatest(
        ride
    ).map {
        val rideEta = it.second.etaInSec
        rideEta > 0 && !(it.second.isLineMode) && isArrivingState(it.first)
    }

    val rideLineMode = rideRepositoryOld.status.filterNull().combineLatest(
        ride
    ).map {
        val ride = it.second
        ride.isLineMode
    }

    val carLineMode = ride.distinctUntilChanged().combineLatest(
        rideRepositoryOld.status
    ).map {
        val ride = it.first
        (it.second == 3 ||
            it.second == 4 ||
            it.second == 5) && (ride.isLineMode) && (ride.carClass?.isLineLabelEnabled == true)
    }

    val labelText = carLineMode.map {
        if (it) {
            // The settings value is read only when carLineMode emits. A labels update by itself
            // does not refresh this text.
            rideSettingsRepository.state.value?.labels?.rideLabel?.lineModeText
        } else {
            ""
        }
    }

    val walkingPathText: LiveData<String?> =
        rideRepositoryOld.ride.distinctUntilChanged().combineLatest(
            rideDrawerRepository.showDefaultText,
            rideDrawerRepository.walkingPath.notNull()
        ).map {
            // The three values are the ride, showDefaultText and the walking path, passed to
            // walkingPathMessage in a different order. A null ride gives null text.
            return@map if (it.first != null) {
                walkingPathMessage(
                    it.first?.isLineMode,
                    it.third,
                    it.second
                )
            } else {
                null
            }
        }

    val routeVisible = ride.combineLatest(
        rideRepositoryOld.status,
        rideRepositoryOld.eta
    ).map {
        val eta = it.third
        val status = it.second
        val ride = it.first
        shouldShowRoute(eta, status, ride)
    }

    val routeTimeZone = ride.combineLatest(
        rideRepositoryOld.status,
        rideRepositoryOld.eta
    ).map {
        val eta = it.third
        val status = it.second
        val ride = it.first
        if (shouldShowRoute(eta, status, ride)) {
            // When the route is shown, pairs the ETA with the ride's time zone id. Otherwise the
            // result is null.
            eta to it.first?.timeZone?.id
        } else null
    }

    fun shouldShowRoute(rideEta: Long?, rideState: Int, ride: Ride): Boolean {
        // The route shows only when all of these hold: the ETA is positive, the status is not 1,
        // 3, 4 or 5, the pickup address is not empty, and the ride is not in line mode. For
        // example, ETA 300 in status 2 with a pickup address returns true.
        if (rideEta != null && rideEta > 0 && rideState != 3 && rideState != 5 && rideState != 4 && rideState != 1) {
            if (!ride.pickup?.address.isNullOrEmpty() && !ride.isLineMode) {
                return true
            }
        }
        if (rideState == 5) {
            ride.destination?.address
        }
        return false
    }

    fun etaMinutesText(etaInSec: Long?): String? {
        return etaInSec?.let {
            formatMinutes(etaInSec)
        }
    }

    // Whole minutes, never less than one
    fun formatMinutes(timeInSec: Long?): String? {
        return timeInSec?.let {
            val format: NumberFormat = DecimalFormat("0.##")
            // The division is in float, then truncated. 59 seconds gives 0, which is raised to 1.
            // 120 gives 2, and negative input also gives 1. The pattern 0.## prints whole numbers
            // with no decimals.
            val inMin = (timeInSec / 60f).toInt()
            format.format((if (inMin < 1) 1 else inMin).toDouble())
        }
    }

    private fun walkingPathMessage(
        isLineMode: Boolean?,
        wakingPath: WalkingPathResponse?,
        isShowDefaltText: Boolean
    ): String? {
        // Null outside line mode. Empty in line mode when default text is requested, both
        // distance and duration are empty, or no walkingPathFormat is loaded yet. Otherwise
        // walkingPathFormat gets distance as {0} and duration as {1}.
        return if (isLineMode == true) {
            if (!isShowDefaltText && (!TextUtils.isEmpty(wakingPath?.distanceText) || !TextUtils.isEmpty(wakingPath?.durationText))) {
                val messages =
                    rideSettingsRepository.state.value?.labels?.rideLabel
                MessageFormat.format(
                    messages?.walkingPathFormat ?: return "",
                    wakingPath?.distanceText,
                    wakingPath?.durationText
                )
            } else {
                ""
            }
        } else {
            null
        }
    }
}
