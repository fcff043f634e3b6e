/*
 * Builds a LocateButtonVisibility from a user-location event: first argument is the negation of
 * isOnUserLocation, second is always true.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

val MarkerStateMapper =
    Function { markerState: MapEvents.MapOnUserLocationParams -> BaseMapViewModel.LocateButtonVisibility(!markerState.isOnUserLocation, true) }
