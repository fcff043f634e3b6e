/*
 * Sends one analytics event for each map zoom, pairing the scale value with the current screen
 * state. The tracker used is the AnalyticsTracker singleton.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object ScaleAnalyticsConsumer : Consumer<Pair<Float, GettStates>> {

    override fun accept(t: Pair<Float, GettStates>) {
        sendScale(t!!)
    }

    private fun sendScale(pair: Pair<Float, GettStates>) {
        val scale = pair.first
        val gettState = pair.second
        // Only the first matching state fires, and this order differs from the drag consumer's.
        // Home and point events pass a null position together with the scale, while the
        // confirmation state sends only a stop event.
        if (gettState.isHomeScreen())
            AnalyticsTracker.getInstance()
                .trackMapEvent("scale", null, scale)
        else if (gettState.isChooseDestinationOnMap())
            AnalyticsTracker.getInstance()
                .trackPointEvent("destination", "scale", null, scale)
        else if (gettState.isChoosePickupOnMap())
            AnalyticsTracker.getInstance()
                .trackPointEvent("pickup", "scale", null, scale)
        else if (gettState.isConfirmationState())
            AnalyticsTracker.getInstance()
                .trackMapStop("scale")
    }
}
