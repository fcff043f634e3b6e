/*
 * Reduces any GettStates value to whether it is a ride request.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

internal object StateFlagMapper :
    Function<GettStates, Boolean> {
    override fun apply(it: GettStates) = it.isRideRequest()
}
