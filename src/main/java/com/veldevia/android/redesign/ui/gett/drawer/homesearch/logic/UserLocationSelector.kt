/*
 * Drops the nested pair of sub-state and permission status. Converts the UserLocation in the outer
 * pair's second slot with toLatLng(), so the result depends only on the location.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates
import com.google.android.gms.maps.model.LatLng

import unnamed.LocationRepository.UiStateItem as PermissionStatus
import io.reactivex.rxjava3.functions.Function

object UserLocationSelector : Function<Pair<Pair<HomeSearchSubStates, PermissionStatus>, UserLocation>, LatLng> {

    override fun apply(t: Pair<Pair<HomeSearchSubStates, PermissionStatus>, UserLocation>): LatLng {

        return t.second.toLatLng()
    }
}
