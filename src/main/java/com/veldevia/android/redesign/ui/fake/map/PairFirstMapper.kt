/*
 * Returns the first element of a (LocateButtonVisibility, Boolean) pair and drops the Boolean.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility as RouteButtonParams
import io.reactivex.rxjava3.functions.Function

val PairFirstMapper = Function { it: Pair<RouteButtonParams, Boolean> -> it.first }
