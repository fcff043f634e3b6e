/*
 * Chooses what the ride info box shows from a Ride and the user settings. The choice depends on
 * the ride sub-state of the GettStates given at construction. Today rides get a single ETA or
 * scheduled-time value, mapped through EtaToInfoMapper. The other handled sub-state follows the
 * view model's timestamp stream through TimestampToEtaMapper, and anything else yields one hidden
 * state.
 */
package com.veldevia.android.redesign.ui.fake.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.TimeDistanceEta
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.ActiveRideState
import kotlin.Pair
import unnamed.Flowable
import io.reactivex.rxjava3.functions.Function
import unnamed.InfoState
import unnamed.RideLiveData
import unnamed.RideState
import unnamed.StringUtils

class RideStateMapper(private val state: GettStates, private val model: FakeMapViewModel) :
    Function<Pair<Ride, UserSettings>, RideLiveData<InfoState>> {

    override fun apply(pair: Pair<Ride, UserSettings>): RideLiveData<InfoState> = mapRide(pair)

    private fun mapRide(pair: Pair<Ride, UserSettings>): RideLiveData<InfoState> {
        val ride = pair.first
        val settings = pair.second

        // The cast throws ClassCastException unless the constructor state is an ActiveRideState.
        val rs = (state as ActiveRideState).getRideState()
        val isToday = (rs is RideState.Ride) || (rs is RideState.Arrived)
        val isFuture = (rs is RideState.Cancelled)
        
        return when {
            isToday -> {
                // a scheduled ride shows its time, otherwise the relative eta is shown
                val showScheduledTime = !ride.isAsap() && ride.hasScheduledTime()
                // The first argument is true when the settings distance unit is "mi", compared
                // ignoring case. For example, an ASAP ride passes its ETA with flag true and null
                // time and zone, while a scheduled ride passes null ETA and flag and supplies its
                // scheduled time and time zone.
                Flowable
                    .just(
                        TimeDistanceEta(
                            StringUtils.equalsIgnoreCase(
                                "mi",
                                settings.getDistanceUnit(),
                                true
                            ),

                            ride.getDistance(),
                            if (showScheduledTime) null else ride.getEta(),
                            if (showScheduledTime) null else true,
                            if (showScheduledTime) ride.getScheduledTime() else null,
                            if (showScheduledTime) ride.getTimeZone() else null,

                            )
                    )
                    .map(EtaToInfoMapper(model))
            }

            // Each timestamp emission is re-mapped with the same Ride captured when this mapper
            // ran.
            isFuture -> model.timestampRepository.timestamps
                .map(TimestampToEtaMapper(ride))

            // hide info by default
            else -> Flowable.just(InfoState(mutableStateOf(false)))
        }

    }
}
