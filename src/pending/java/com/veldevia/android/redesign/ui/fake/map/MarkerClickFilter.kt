package com.veldevia.android.redesign.ui.fake.map

import unnamed.MapPaddingParams
import unnamed.Predicate

/**
 * Passes only the Clicked subtype; other click params are dropped.
 */
val MarkerClickFilter =
    Predicate<MapPaddingParams.MarkerClickParams> { it is MapPaddingParams.MarkerClickParams.Clicked }
