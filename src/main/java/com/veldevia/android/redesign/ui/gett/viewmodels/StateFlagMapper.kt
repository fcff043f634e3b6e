package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a GettStates to whether it has a confirmation in its history.
 */
object StateFlagMapper : Function<GettStates, Boolean> {

    private fun extractFlag(state: GettStates) = state.hasConfirmationInHistory()

    /**
     * Stateless object, so one instance can be shared by every stream that uses it.
     */
    override fun apply(t: GettStates): Boolean = extractFlag(t)

}
