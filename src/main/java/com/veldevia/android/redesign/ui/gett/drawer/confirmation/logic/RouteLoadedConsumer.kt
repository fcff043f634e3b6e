/*
 * RxJava consumer that logs the order-map reset-zoom analytics event for every route list it
 * receives, ignoring the list's contents even when it is empty.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object RouteLoadedConsumer : Consumer<List<LatLng>> {
    override fun accept(it: List<LatLng>) {
        AnalyticsEventTracker.getInstance().trackOrderMapResetZoom()
    }
}
