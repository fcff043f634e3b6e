/*
 * Rx mapping that pulls the edit-route media out of a booking state without reading anything else.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.BookingState
import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function

object CategoryMediaExtractor : Function<BookingState, EditRouteMedia> {
    override fun apply(it: BookingState): EditRouteMedia = it.editRoute
}
