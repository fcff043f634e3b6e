/*
 * Passes a marker state only when it is a DynamicMarker, which makes the cast in DynamicMarkerCast
 * safe downstream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MarkerState.DynamicMarker

import io.reactivex.rxjava3.functions.Predicate

object DynamicMarkerFilter : Predicate<MarkerState> {

    override fun test(it: MarkerState) = it is DynamicMarker
}
