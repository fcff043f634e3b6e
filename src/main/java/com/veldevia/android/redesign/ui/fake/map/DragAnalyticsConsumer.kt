/*
 * Sends one analytics event for each map drag, with the event chosen by the screen state paired
 * with the drag position. It uses the shared AnalyticsTracker instance, and states that match no
 * branch send nothing.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import kotlin.Pair
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object DragAnalyticsConsumer : Consumer<Pair<LatLng?, GettStates>> {

    override fun accept(t: Pair<LatLng?, GettStates>) {
        sendDrag(t!!)
    }

    private fun sendDrag(pair: Pair<LatLng?, GettStates>) {
        // The checks run in this order and only the first match fires. The home and point-choosing
        // events carry the position with a fixed scale of 0f, and the confirmation event carries
        // no position.
        if (pair.second.isHomeScreen())
            AnalyticsTracker.getInstance()
                .trackMapEvent("drag", pair.first, 0f)
        else if (pair.second.isConfirmationState())
            AnalyticsTracker.getInstance()
                .trackMapStop("drag")
        else if (pair.second.isChooseDestinationOnMap())
            AnalyticsTracker.getInstance()
                .trackPointEvent("destination", "drag", pair.first, 0f)
        else if (pair.second.isChoosePickupOnMap())
            AnalyticsTracker.getInstance()
                .trackPointEvent("pickup", "drag", pair.first, 0f)
    }
}
