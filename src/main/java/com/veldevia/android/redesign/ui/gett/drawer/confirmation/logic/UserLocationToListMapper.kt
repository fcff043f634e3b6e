/*
 * Converts a user location with toLatLng into a point list holding exactly that one point.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object UserLocationToListMapper :
    Function<UserLocation, List<LatLng>> {
    override fun apply(location: UserLocation) = listOf(location.toLatLng())
}
