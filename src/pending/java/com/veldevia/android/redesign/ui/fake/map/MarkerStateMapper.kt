package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapNotifier

/**
 * An expanded marker gives false as the first argument; the second is always true.
 */
val MarkerStateMapper =
    Function { markerState: MapNotifier.StateParams -> BaseMapViewModel.RouteButtonParams(!markerState.isExpanded, true) }
