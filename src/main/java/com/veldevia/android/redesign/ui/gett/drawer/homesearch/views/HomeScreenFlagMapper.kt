package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * HomeScreenFlagMapper - Maps a search sub state to its home screen flag.
 */
object HomeScreenFlagMapper : ThrowingFunction<GettStates.HomeSearchSubStates, Boolean> {
    /**
     * Emits the isHomeScreen flag of the sub state unchanged.
     */
    override fun apply(searchSubState: GettStates.HomeSearchSubStates): Boolean = searchSubState.isHomeScreen()
}
