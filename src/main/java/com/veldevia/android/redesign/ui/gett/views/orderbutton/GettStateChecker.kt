/*
 * Maps each state to whether it is active, delegating wholly to the state's own isActive.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
internal object GettStateChecker : Function<GettStates, Boolean> {
    override fun apply(t: GettStates): Boolean = t.isActive()
}
