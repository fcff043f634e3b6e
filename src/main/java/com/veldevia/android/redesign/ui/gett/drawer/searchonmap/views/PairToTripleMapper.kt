/*
 * Flattens a nested pair ((list, state), subCategory) into one Triple (list, state, subCategory),
 * keeping order and reusing the same element objects.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.CarClassSubCategory
import kotlin.Pair
import kotlin.Triple
import unnamed.BookingState
import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Function

object PairToTripleMapper : Function<Pair<Pair<List<EditRouteGeocode>, BookingState>,
        CarClassSubCategory>, Triple<List<EditRouteGeocode>, BookingState, CarClassSubCategory>> {
    override fun apply(it: kotlin.Pair<kotlin.Pair<List<EditRouteGeocode>, BookingState>,
            CarClassSubCategory>) = Triple(it.first.first, it.first.second, it.second)
}
