/*
 * Maps a home search substate to true when it is not the home screen, which serves as the home UI
 * visibility flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

internal object SearchSubStateNotHomeMapper : Function<GettStates.HomeSearchSubStates, Boolean> {
    override fun apply(searchSubState: GettStates.HomeSearchSubStates) = !searchSubState.isHomeScreen()
}
