/*
 * Maps each state to its home-screen flag, emitting a Boolean for every state rather than
 * filtering any out.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StateHasFlagMapper : Function<GettStates, Boolean> {
    /**
     * Exposes the state's isHomeScreen unchanged.
     */
    override fun apply(state: GettStates) = state.isHomeScreen()
}
