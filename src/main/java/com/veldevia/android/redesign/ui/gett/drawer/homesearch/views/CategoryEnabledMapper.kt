/*
 * Maps a JourneyScreens value to true when its destination reports skip-destination as active, and
 * to false otherwise.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function
import unnamed.JourneyScreens

/**
 * Function for category enabled check.
 */
object CategoryEnabledMapper : Function<JourneyScreens, Boolean> {
    override fun apply(t1: JourneyScreens) = t1.destination.isSkipDestinationActive()
}
