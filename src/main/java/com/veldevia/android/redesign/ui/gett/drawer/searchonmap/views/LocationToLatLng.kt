/*
 * Pulls a LatLng out of a nested pair using only the UserLocation in its second slot; the inner
 * pair of Any and UiStateItem is ignored.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

object LocationToLatLng : Function<Pair<Pair<Any, LocationRepository.UiStateItem>, UserLocation>, LatLng> {
    override fun apply(it: Pair<Pair<Any, LocationRepository.UiStateItem>, UserLocation>): LatLng = it.second.toLatLng()
}
