/*
 * Joins a list of EditRouteGeocode values with a BookingState into a Pair, list first, as an
 * RxJava BiFunction.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import kotlin.Pair
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.BookingState
import unnamed.EditRouteGeocode

object ListLocationPairBuilder : BiFunction<List<EditRouteGeocode>, BookingState, Pair<List<EditRouteGeocode>, BookingState>> {
    override fun apply(t1: List<EditRouteGeocode>, t2: BookingState) = Pair(t1, t2)
}
