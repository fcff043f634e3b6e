/*
 * Passes a list-and-BookingState pair only when the list holds at least one EditRouteGeocode; the
 * BookingState is never inspected.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import kotlin.Pair
import unnamed.BookingState
import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Predicate

object NonEmptyListPairFilter : Predicate<Pair<List<EditRouteGeocode>, BookingState>> {
    override fun test(pair: Pair<List<EditRouteGeocode>, BookingState>): Boolean = pair.first.isNotEmpty()
}
