package com.veldevia.android.redesign.ui.fake.map

import unnamed.MapNotifier
import unnamed.Predicate

/**
 * Passes only the Clicked subtype; other click params are dropped.
 */
val MarkerClickFilter =
    Predicate<MapNotifier.MarkerClickParams> { it is MapNotifier.MarkerClickParams.Clicked }
