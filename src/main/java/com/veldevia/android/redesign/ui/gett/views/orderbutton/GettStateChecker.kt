package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as ub1
internal object GettStateChecker : ub1<GettStates, Boolean> {
    /**
     * Maps a Gett state to whether it reports itself active.
     */
    override fun apply(t: GettStates): Boolean = t.isActive()
}
