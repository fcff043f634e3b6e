/*
 * Rx predicate passing only DynamicMarker marker states, so later steps may cast to that subtype.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import io.reactivex.rxjava3.functions.Predicate

internal object MapMarkerClickFilter : Predicate<MarkerState> {
    @Throws(Throwable::class)
    override fun test(clickedParams: MarkerState): Boolean {
        return clickedParams is MarkerState.DynamicMarker
    }
}
