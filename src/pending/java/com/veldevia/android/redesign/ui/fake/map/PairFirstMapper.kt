package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps the route-button params and drops the flag.
 */
val PairFirstMapper = Function { it: Pair<BaseMapViewModel.RouteButtonParams, Boolean> -> it.first }
