/*
 * Converts a RideRequest into a Ride through the toRideRequest extension, whose result is typed as
 * Ride by this Function's declaration.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.ui.riderequest.toRideRequest
import io.reactivex.rxjava3.functions.Function

object RideRequestToRideMapper : Function<RideRequest, Ride> {
    override fun apply(request: RideRequest) = request.toRideRequest()
}
