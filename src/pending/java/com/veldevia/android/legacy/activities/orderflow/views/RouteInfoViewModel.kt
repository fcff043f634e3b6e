package com.veldevia.android.legacy.activities.orderflow.views

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import java.text.DecimalFormat
import java.text.MessageFormat
import androidx.lifecycle.asLiveData
import unnamed.combineTriple
import unnamed.combineWith
import unnamed.filterNotNull
import androidx.lifecycle.map
import unnamed.r54
import unnamed.t54
import unnamed.u44
import unnamed.y75

class RouteInfoViewModel(
    private val rideRepository: r54,
    private val rideSettingsRepository: t54,
    private val rideDrawerRepository: u44
) : ViewModel() {

    private val stateMediator = MediatorLiveData<Int>()

    private val rideLive = rideRepository.g().asLiveData()

    val labelsLive = rideSettingsRepository.c().asLiveData().map { it.l()?.d() }

    val routeVisible = rideRepository.h().asLiveData().combineWith(rideLive).map { (_, ride) ->
        ride.O0()
    }

    init {
        // Null states are dropped; postValue delivers the rest on the main thread later.
        stateMediator.addSource(rideRepository.h()) { state ->
            state?.let { stateMediator.postValue(it) }
        }
    }

    val carDivisionVisible = rideLive.filterNotNull().combineWith(
        rideRepository.h()
    ).map { (ride, state) ->
        (state == 3 || state == 4 || state == 5)
                && ride.O0()
                && ride.q0()?.y0() ?: false
    }

    val destinationIcon = Transformations.map(rideRepository.g()) { ride ->
        ride?.let { destinationIconRes(it.s() == null) }
    }

    val pickupLocation = rideLive.map { it.b0() }

    val wakingText = rideRepository.g().filterNotNull()
        .combineTriple(
            rideDrawerRepository.d(),
            rideDrawerRepository.c().asLiveData()
        ).map { (ride, isDefault, carData) ->
            ride?.let {
                buildWakingText(it.O0(), carData, isDefault)
            }
        }

    val isArrivingLive = rideRepository.h().filterNotNull().combineWith(
        rideRepository.g()
    ).map { (state, ride) ->
        ride.C() > 0 && !ride.O0() && isActiveState(state)
    }

    // True while the driver is active and the ETA is under three minutes
    val nearbyLive = rideRepository.h().filterNotNull().combineWith(
        rideRepository.g()
    ).map { (state, ride) ->
        if (isActiveState(state) && !ride.O0()) {
            // Uses the rounded minute text, so 149 s counts as 2 and is nearby, while 150 s rounds
            // to 3 and is not.
            val etaAsInt = formatEta(ride.C())?.toLong() ?: 0L
            (etaAsInt in 0..2) && ride.C() > 0
        } else {
            false
        }
    }

    val etaText = rideLive.map { ride ->
        formatEta(ride.C())
    }

    val labelText = carDivisionVisible.map {
        if (it) {
            // Reads the settings' current value once per emission; a later settings change alone
            // does not update this label.
            rideSettingsRepository.c().value?.l()?.d()?.c()
        } else {
            ""
        }
    }

    val showEta = rideRepository.g().combineTriple(
        rideRepository.h(),
        rideRepository.d()
    ).map { (ride, rideState, eta) ->
        shouldShowEta(eta, rideState, ride)
    }

    val etaAndZone = rideRepository.g().combineTriple(
        rideRepository.h(),
        rideRepository.d()
    ).map { (ride, rideState, eta) ->
        if(shouldShowEta(eta, rideState, ride)) {
            // The zone is null when the ride has no V().
            Pair(eta, ride?.V()?.b())
        } else {
            null
        }
    }

    private fun shouldShowEta(rideEta: Long?, rideState: Int, ride: Ride): Boolean {
        val isEta = rideEta != null && rideEta > 0
                && rideState != 3
                && rideState != 5
                && rideState != 4
                && rideState != 1
                && !ride.s()?.P().isNullOrEmpty()
                && !ride.O0()
        // In state 5 the result is always false, whatever the ETA.
        if (rideState == 5) {
            if (ride.A0() != null) {
                ride.A0()?.c()
            }
            return false
        }
        return isEta
    }

    private fun buildWakingText(
        isLineMode: Boolean?,
        wakingPath: y75?,
        isShowDefaltText: Boolean
    ): String? {
        // Null outside line mode, empty when the default text is requested or both path parts are
        // empty.
        return if (isLineMode == true) {
            if (isShowDefaltText ||
                (TextUtils.isEmpty(wakingPath?.d())
                        && TextUtils.isEmpty(wakingPath?.b()))
            ) {
                ""
            } else {
                // The pattern comes from settings, with d() filled in as argument 0 and b() as
                // argument 1.
                MessageFormat.format(
                    rideSettingsRepository.c().value?.l()?.d()?.b(),
                    wakingPath?.d(), wakingPath?.b()
                )
            }
        } else {
            null
        }
    }

    fun formatEta(etaInSec: Long?): String? {
        return etaInSec?.let {
            formatMinutes(etaInSec)
        }
    }

    // Converts seconds to whole minutes, never less than one
    private fun formatMinutes(timeInSec: Long?): String? {
        if (timeInSec == null) return null
        val formatter = DecimalFormat("0.##")
        // Example: 150 s gives 2.5, rounded to "3"; 30 s gives 0.5, raised to 1 so the text is
        // "1", never "0".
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

    fun isActiveState(state: Int): Boolean {
        return (state == 3 || state == 4)
    }
}
