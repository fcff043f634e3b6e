/*
 * Accepts only MarkerState values that are DynamicMarker instances; every other state is rejected.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import unnamed.Predicate

val MarkerClickFilter =
    Predicate<MarkerState> { it is MarkerState.DynamicMarker }
