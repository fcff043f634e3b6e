/*
 * Derives a ride request type from the first entry in the user's ride requests, using the
 * subcategory of that entry's car class.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import io.reactivex.rxjava3.functions.Function

object FirstRideRequestTypeMapper : Function<UserSettings, RideRequestType> {
    override fun apply(settings: UserSettings): RideRequestType {
        val list = settings.rideRequests
        val first = list.firstOrNull()

        return when {
            first == null -> RideRequestType.NONE

            // Subcategory one is checked first, so a car class matching both becomes PWG. An empty
            // list gives NONE, and a null car class compares unequal to true and also falls
            // through to NONE.
            first.getCarClass()?.isTransportationSubCategoryOne() == true -> RideRequestType.PWG
            first.getCarClass()?.isTransportationSubCategoryTwo() == true -> RideRequestType.TAXI_LINE
            else -> RideRequestType.NONE
        }
    }
}
