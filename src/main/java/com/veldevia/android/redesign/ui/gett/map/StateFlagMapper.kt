/*
 * Maps a state to its ride flag to produce an unlock flag.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StateFlagMapper : Function<GettStates, Boolean> {
    override fun apply(state: GettStates): Boolean = toUnlockFlag(state)

    private fun toUnlockFlag(state: GettStates): Boolean = state.isRide()
}
