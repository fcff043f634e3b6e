package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Function
/**
 * A function that maps a Pair<Ride, UserSettings> to a Triple<RideState, Ride, UserSettings>.
 */
class SettingsTripleMapper(private val state: RideState) :
    Function<Pair<Ride, UserSettings>, Triple<RideState, Ride, UserSettings>> {

    /**
     * Maps the given pair to a triple.
     *
     * @param pair The pair to map.
     * @return The mapped triple.
     */
    override fun apply(pair: Pair<Ride, UserSettings>): Triple<RideState, Ride, UserSettings> {
        // The state fixed at construction goes first; ride and settings keep their pair order,
        // matching what RatingRequestConsumer reads.
        return Triple(state, pair.first, pair.second)
    }
}
