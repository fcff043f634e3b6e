package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as Function3

/**
 * Function3 for home screen mapping - extract isHomeScreen.
 */
object HomeScreenStateMapper : Function3<GettStates.HomeSearchSubStates, Boolean> {
    /**
     * Reduces the sub-state to its home-screen flag only; other sub-state fields are dropped.
     */
    override fun apply(t1: GettStates.HomeSearchSubStates) = t1.isHomeScreen()
}
