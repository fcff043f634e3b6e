package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Records which screen was shown for each emitted GettStates, using the AnalyticsTracker
 * singleton.
 */
object StateAnalyticsConsumer : Consumer<GettStates> {
    
    override fun accept(t: GettStates) {
        sendState(t!!)
    }
    
    private fun sendState(state: GettStates) {
        // The checks are ordered so isConfirmationState is tested before isConfirmation. A state
        // satisfying both therefore logs only the stop-editing event, and unmatched states log
        // nothing.
        if (state.isHomeScreen())
            AnalyticsTracker.getInstance().trackHomeMapShown()
        else if (state.isConfirmationState())
            AnalyticsTracker.getInstance().trackStopEditingShown()
        else if (state.isConfirmation())
            AnalyticsTracker.getInstance().trackConfirmationShown()
    }
}
