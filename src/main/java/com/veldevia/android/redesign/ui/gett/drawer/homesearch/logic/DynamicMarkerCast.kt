/*
 * Casts each MarkerState to DynamicMarker; a value of any other subtype throws ClassCastException,
 * so inputs must first pass DynamicMarkerFilter.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MarkerState.DynamicMarker

import io.reactivex.rxjava3.functions.Function

object DynamicMarkerCast : Function<MarkerState, DynamicMarker> {

    override fun apply(t: MarkerState) = t as DynamicMarker
}
