/*
 * Wraps a Boolean as a LocateButtonVisibility, with the Boolean as the first argument and false as
 * the second.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility as RouteButtonParams
import io.reactivex.rxjava3.functions.Function

val ToDrawerStateMapper = Function<Boolean, RouteButtonParams> {
        RouteButtonParams(it, false)
    }
