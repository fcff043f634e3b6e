/*
 * Records a map drag in analytics, with the event chosen by the screen state that is paired with
 * the drag location.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object DragPinLogger : Consumer<Pair<LatLng, GettStates>> {
    override fun accept(data: Pair<LatLng, GettStates>) = logDragEvent(data)

    private fun logDragEvent(data: Pair<LatLng, GettStates>) {
        val (location, state) = data
        // Only the first matching branch fires, so the order of the checks decides the event when
        // a state matches more than one. A state that matches none of them sends nothing.
        when {
            // The home event gets the location and a scale of 0f because a drag carries no zoom.
            state.isHomeScreen() ->
                AnalyticsEventTracker.getInstance()
                    .trackHomeMapDragged("drag", location, 0f)

            // The confirmation event sends only the action name, with no location.
            state.isConfirmationState() ->
                AnalyticsEventTracker.getInstance()
                    .trackOrderMapDragged("drag")

            state.isChooseDestinationOnMap() ->
                AnalyticsEventTracker.getInstance()
                    .trackChooseOnMapDragged("destination", "drag", location, 0f)

            state.isChoosePickupOnMap() ->
                AnalyticsEventTracker.getInstance()
                    .trackChooseOnMapDragged("pickup", "drag", location, 0f)
        }
    }
}
