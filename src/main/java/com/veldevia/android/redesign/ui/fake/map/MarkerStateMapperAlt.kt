/*
 * Same mapping as MarkerStateMapper: isOnUserLocation true gives LocateButtonVisibility(false,
 * true), false gives (true, true).
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

val MarkerStateMapperAlt =
    Function { markerState: MapEvents.MapOnUserLocationParams -> BaseMapViewModel.LocateButtonVisibility(!markerState.isOnUserLocation, true) }
