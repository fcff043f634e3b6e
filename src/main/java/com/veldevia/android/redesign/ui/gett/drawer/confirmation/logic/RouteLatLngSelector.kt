/*
 * RxJava mapper that drops the first element of a pair, whatever its type, and returns the LatLng
 * list in second place unchanged.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

object RouteLatLngSelector : Function<Pair<Any, List<LatLng>>, List<LatLng>> {
    override fun apply(t: Pair<Any, List<LatLng>>): List<LatLng> = t.second
}
