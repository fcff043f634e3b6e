package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a GettStates value to whether it is a confirmation state.
 */
object StateEnabledFlagMapper : Function<GettStates, Boolean> {

    /**
     * This differs from StateFlagMapper, which calls hasConfirmationInHistory instead of
     * isConfirmationState.
     */
    private fun extractEnabledFlag(state: GettStates) = state.isConfirmationState()

    override fun apply(t: GettStates): Boolean = extractEnabledFlag(t)
}
