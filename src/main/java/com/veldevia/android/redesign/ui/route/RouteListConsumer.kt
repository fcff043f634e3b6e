/*
 * Rx consumer that ignores the route list and media it receives and reports a done click on
 * edit-route to the analytics tracker.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.EditRouteGeocode
import unnamed.EditRouteMedia

object RouteListConsumer : Consumer<Pair<List<EditRouteGeocode>, EditRouteMedia>> {
    override fun accept(it: Pair<List<EditRouteGeocode>, EditRouteMedia>) {
        AnalyticsEventTracker.getInstance().trackEditRouteDoneClicked()
    }
}
