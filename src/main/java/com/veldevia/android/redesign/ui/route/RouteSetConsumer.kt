/*
 * Consumes a pair of a flag and media only to report an edit-route back click; neither value is
 * read.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.EditRouteMedia

object RouteSetConsumer : Consumer<Pair<Boolean, EditRouteMedia>> {
    override fun accept(it: Pair<Boolean, EditRouteMedia>) {
        AnalyticsEventTracker.getInstance().trackEditRouteBackClicked()
    }
}
