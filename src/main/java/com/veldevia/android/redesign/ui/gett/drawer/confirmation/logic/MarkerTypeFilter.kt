/*
 * RxJava predicate that passes only GpsMarker states, which are the ones MarkerPositionMapper can
 * cast without throwing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState

import io.reactivex.rxjava3.functions.Predicate

object MarkerTypeFilter : Predicate<MarkerState> {
    override fun test(it: MarkerState): Boolean = it is MarkerState.GpsMarker
}
