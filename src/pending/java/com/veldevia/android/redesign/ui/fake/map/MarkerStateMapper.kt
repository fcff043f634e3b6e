package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapPaddingParams

/**
 * An expanded marker gives false as the first argument; the second is always true.
 */
val MarkerStateMapper =
    Function { markerState: MapPaddingParams.StateParams -> BaseMapViewModel.RouteButtonParams(!markerState.isExpanded, true) }
