package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

/**
 * Function for GettStates - converts GettStates to boolean flag.
 */
object StateFlagSelector : Function<GettStates, Boolean> {
    /**
     * Emits true whenever the state reports a confirmation in its history.
     */
    override fun apply(t1: GettStates) = t1.hasConfirmationInHistory()
}
