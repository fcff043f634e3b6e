/*
 * Passes a marker state only when it is a GpsMarker; GpsMarkerLocationMapper relies on this.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MarkerState.GpsMarker

import io.reactivex.rxjava3.functions.Predicate

object GpsMarkerFilter : Predicate<MarkerState> {

    override fun test(it: MarkerState) = it is GpsMarker
}
