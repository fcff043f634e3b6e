/*
 * Filters marker states, passing only DynamicMarker instances; every other MarkerState subtype is
 * dropped.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import io.reactivex.rxjava3.functions.Predicate

object MarkerClickedPredicate : Predicate<MarkerState> {
    override fun test(markerClickedParams: MarkerState): Boolean {
        return markerClickedParams is MarkerState.DynamicMarker
    }
}
