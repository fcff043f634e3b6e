/*
 * RxJava filter that passes a route pair only when its point list is non-empty, so empty paths
 * never reach route building.
 */
package com.veldevia.android.legacy.activities.order

import com.google.android.gms.maps.model.LatLng
import unnamed.DirectionsData
import unnamed.Logger
import io.reactivex.rxjava3.functions.Predicate
object NonEmptyPairFilter : Predicate<Pair<List<LatLng>, DirectionsData>> {
    override fun test(it: Pair<List<LatLng>, DirectionsData>): Boolean {

        val list = it.first
        Logger.log("empty ${list.isEmpty()}")
        return !list.isEmpty()
    }
}
