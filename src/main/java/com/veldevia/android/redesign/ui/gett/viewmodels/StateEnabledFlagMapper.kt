package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as Function3

/**
 * Maps a GettStates value to whether it is a confirmation state.
 */
object StateEnabledFlagMapper : Function3<GettStates, Boolean> {

    /**
     * This differs from StateFlagMapper, which calls hasConfirmationInHistory instead of
     * isConfirmationState.
     */
    private fun extractEnabledFlag(state: GettStates) = state.isConfirmationState()

    override fun apply(t: GettStates): Boolean = extractEnabledFlag(t)
}
