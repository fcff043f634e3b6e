/*
 * Turns a Boolean into a VisibilityState by passing it straight to
 * VisibilityState.stateForInvisible.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.composeables.VisibilityState
import io.reactivex.rxjava3.functions.Function

internal object NotchParamsMapper :
    Function<Boolean, VisibilityState> {
    override fun apply(it: Boolean) = VisibilityState.stateForInvisible(it)
}
