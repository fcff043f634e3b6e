/*
 * Passes a points and directions pair only when the point list is non-empty.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.google.android.gms.maps.model.LatLng
import unnamed.DirectionsData
import unnamed.Logger
import io.reactivex.rxjava3.functions.Predicate

object RouteNonEmptyFilter : Predicate<Pair<List<LatLng>, DirectionsData>> {
    override fun test(pair: Pair<List<LatLng>, DirectionsData>): Boolean {
        val points = pair.first
        // Logs the emptiness result on every call, before the decision is made.
        Logger.log("empty " + points.isEmpty())
        return points.isNotEmpty()
    }
}
