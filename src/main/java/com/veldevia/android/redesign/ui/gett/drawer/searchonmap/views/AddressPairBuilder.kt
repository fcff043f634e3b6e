/*
 * Joins two EditRouteGeocode values into a Pair, first argument first, as an RxJava BiFunction for
 * combining two streams.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import kotlin.Pair
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.EditRouteGeocode

object AddressPairBuilder : BiFunction<EditRouteGeocode, EditRouteGeocode, Pair<EditRouteGeocode, EditRouteGeocode>> {
    override fun apply(t1: EditRouteGeocode, t2: EditRouteGeocode) = Pair(t1, t2)
}
