/*
 * Passes a RideRequest list only when non-empty, which is what FirstRideRequestSelector needs to
 * avoid throwing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Predicate

object NonEmptyRideRequestsFilter : Predicate<ArrayList<RideRequest>> {
    override fun test(list: ArrayList<RideRequest>): Boolean = list.isNotEmpty()
}
