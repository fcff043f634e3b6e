/*
 * RxJava mapper that ignores the nested pair of any value and UI state item and returns the user
 * location converted with toLatLng().
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng

import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Function

object UserLatLngMapper : Function<Pair<Pair<Any, LocationRepository.UiStateItem>, UserLocation>, LatLng> {
    override fun apply(pair: Pair<Pair<Any, LocationRepository.UiStateItem>, UserLocation>): LatLng = pair.second.toLatLng()
}
