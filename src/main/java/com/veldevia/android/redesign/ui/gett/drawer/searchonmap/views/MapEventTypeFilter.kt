/*
 * Predicate that passes only GpsMarker states, the one subtype MapEventToLatLng can cast without
 * throwing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import io.reactivex.rxjava3.functions.Predicate

object MapEventTypeFilter : Predicate<MarkerState> {
    override fun test(it: MarkerState): Boolean = it is MarkerState.GpsMarker
}
