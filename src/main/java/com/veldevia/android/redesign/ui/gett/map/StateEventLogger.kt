/*
 * Records a map tap in analytics, with the event chosen by the screen state.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object StateEventLogger : Consumer<GettStates> {
    override fun accept(state: GettStates) = logStateEvent(state)

    private fun logStateEvent(state: GettStates) {
        // Only the first matching branch fires. A state that matches no branch sends nothing.
        when {
            state.isHomeScreen() ->
                AnalyticsEventTracker.getInstance().trackHomeMapTapped()

            state.isConfirmationState() ->
                AnalyticsEventTracker.getInstance().trackOrderMapTapped()

            // One event covers choosing on the map, whether for pickup or for destination.
            state.isChoosingOnMap() ->
                AnalyticsEventTracker.getInstance().trackChooseOnMapTapped()
        }
    }
}
