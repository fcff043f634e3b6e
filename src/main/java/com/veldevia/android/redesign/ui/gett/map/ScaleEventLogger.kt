/*
 * Records a map zoom in analytics, with the event chosen by the screen state that is paired with
 * the scale.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object ScaleEventLogger : Consumer<Pair<Float, GettStates>> {
    override fun accept(data: Pair<Float, GettStates>) = logScaleEvent(data)

    private fun logScaleEvent(data: Pair<Float, GettStates>) {
        val (scale, state) = data
        // Only the first matching branch fires. A state that matches none of them sends nothing.
        when {
            // A zoom carries no location, so these events get null for the location and the real
            // scale.
            state.isHomeScreen() ->
                AnalyticsEventTracker.getInstance()
                    .trackHomeMapDragged("scale", null, scale)

            state.isChooseDestinationOnMap() ->
                AnalyticsEventTracker.getInstance()
                    .trackChooseOnMapDragged("destination", "scale", null, scale)

            state.isChoosePickupOnMap() ->
                AnalyticsEventTracker.getInstance()
                    .trackChooseOnMapDragged("pickup", "scale", null, scale)

            // The confirmation event sends only the action name, without the scale.
            state.isConfirmationState() ->
                AnalyticsEventTracker.getInstance()
                    .trackOrderMapDragged("scale")
        }
    }
}
