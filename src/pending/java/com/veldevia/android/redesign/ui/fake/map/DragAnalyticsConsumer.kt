package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import kotlin.Pair
import unnamed.AnalyticsTracker
import unnamed.Consumer

object DragAnalyticsConsumer : Consumer<Pair<LatLng?, GettStates>> {

    override fun accept(t: Pair<LatLng?, GettStates>?) {
        sendDrag(t!!)
    }

    /**
     * Only the first matching state is tracked, checked in this order; states matching none send
     * nothing. Home and point events pass the position with scale 0.
     */
    private fun sendDrag(pair: Pair<LatLng?, GettStates>) {
        if (pair.second.isHomeMap())
            AnalyticsTracker.getInstance()
                .trackMapEvent("drag", pair.first, 0f)
        else if (pair.second.isEditingStop())
            AnalyticsTracker.getInstance()
                .trackMapStop("drag")
        else if (pair.second.isEditingDestination())
            AnalyticsTracker.getInstance()
                .trackPointEvent("destination", "drag", pair.first, 0f)
        else if (pair.second.isEditingPickup())
            AnalyticsTracker.getInstance()
                .trackPointEvent("pickup", "drag", pair.first, 0f)
    }
}
