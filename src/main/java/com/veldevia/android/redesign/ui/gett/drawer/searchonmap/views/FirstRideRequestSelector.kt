/*
 * Picks the first RideRequest of a list; first() throws NoSuchElementException on an empty list,
 * so the input must be non-empty.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object FirstRideRequestSelector : Function<ArrayList<RideRequest>, RideRequest> {
    override fun apply(list: ArrayList<RideRequest>): RideRequest = list.first()
}
