/*
 * Accepts a pair when its Boolean is true or its LocateButtonVisibility has show false; for
 * example, (show = true, false) is rejected.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility as RouteButtonParams
import unnamed.Predicate

val PairVisibilityFilter =
    Predicate { pair: Pair<RouteButtonParams, Boolean> -> pair.second || !pair.first.show }
