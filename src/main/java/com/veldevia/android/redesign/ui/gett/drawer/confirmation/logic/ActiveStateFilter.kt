/*
 * RxJava predicate over a polyline paired with a state: a pair passes only when its state reports
 * isConfirmationState(), and the polyline is never read.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.gett.enums.GettStates

import io.reactivex.rxjava3.functions.Predicate

object ActiveStateFilter : Predicate<Pair<MapOverlayCommand.Polyline, GettStates>> {
    override fun test(t: Pair<MapOverlayCommand.Polyline, GettStates>): Boolean {
        return t.second.isConfirmationState()
    }
}
