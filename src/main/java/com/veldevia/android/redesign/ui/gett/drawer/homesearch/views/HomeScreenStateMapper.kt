/*
 * Maps a home-search sub-state to true when it is the home screen, so it can feed Boolean streams.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

/**
 * Function for home screen mapping - extract isHomeScreen.
 */
object HomeScreenStateMapper : Function<GettStates.HomeSearchSubStates, Boolean> {
    override fun apply(t1: GettStates.HomeSearchSubStates) = t1.isHomeScreen()
}
