/*
 * Drops the Boolean from a (ride requests, flag) pair, such as UserSettingsToRideRequests yields,
 * and passes on the same ArrayList instance.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object RideRequestsExtractor : Function<Pair<ArrayList<RideRequest>, Boolean>, ArrayList<RideRequest>> {
    override fun apply(it: Pair<ArrayList<RideRequest>, Boolean>): ArrayList<RideRequest> {
        return it.first
    }
}
