/*
 * Maps a state to its ride flag to produce an availability flag.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StateToggleMapper : Function<GettStates, Boolean> {
    override fun apply(states: GettStates): Boolean = toAvailableFlag(states)

    private fun toAvailableFlag(states: GettStates): Boolean = states.isRide()
}
