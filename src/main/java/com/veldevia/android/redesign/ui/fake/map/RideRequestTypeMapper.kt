package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import io.reactivex.rxjava3.functions.Function

/**
 * Only the first ride request counts; an empty list, a null car class, or neither flag gives NONE.
 */
val RideRequestTypeMapper = Function<UserSettings, RideRequestType> {
    val rideRequests: List<RideRequest> = it.rideRequests
    val rideRequest =
        when {
            rideRequests.isNotEmpty() -> rideRequests[0]
            else -> null
        }
    when {
        rideRequest == null -> RideRequestType.NONE
        // PWG is checked first, so a car class with both flags maps to PWG.
        rideRequest.getCarClass()?.isTransportationSubCategoryOne() == true -> RideRequestType.PWG
        rideRequest.getCarClass()?.isTransportationSubCategoryTwo() == true -> RideRequestType.TAXI_LINE
        else -> RideRequestType.NONE
    }
}
