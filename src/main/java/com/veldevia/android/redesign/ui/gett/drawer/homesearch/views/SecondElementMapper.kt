/*
 * Drops the refinement search event from each pair and forwards only the booking state paired with
 * it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchEvent
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object SecondElementMapper : Function<Pair<SearchEvent.RefinementSearch, BookingState>,
        BookingState> {
    override fun apply(it: Pair<SearchEvent.RefinementSearch, BookingState>): BookingState {
        return it.second
    }
}
