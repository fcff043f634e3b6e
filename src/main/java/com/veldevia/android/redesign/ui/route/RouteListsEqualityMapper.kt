/*
 * Compares two geocode lists with Kotlin list equality, which means the same size and equal
 * elements in the same order; two empty lists count as equal.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Function

object RouteListsEqualityMapper : Function<Pair<List<EditRouteGeocode>, List<EditRouteGeocode>>, Boolean> {
    override fun apply(it: Pair<List<EditRouteGeocode>, List<EditRouteGeocode>>): Boolean = it.first == it.second
}
