/*
 * Logs an analytics event for each geocode an RxJava stream emits; accept only forwards to
 * onGeocodeSelected.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object GeocodeSelectionHandler: Consumer<Geocode> {
    override fun accept(t: Geocode) {
        onGeocodeSelected(t)
    }

    fun onGeocodeSelected(geocode: Geocode) {
        // Sends the full address and coordinates to the shared tracker instance.
        AnalyticsEventTracker.getInstance()
                .trackSearchErrorToastAppears(geocode.fullAddress, geocode.latLng)
    }
}
