/*
 * Logs an edit-search analytics event naming which search field has focus; the address list in the
 * pair is ignored.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object FocusLogConsumer : Consumer<Pair<SearchScreenFocus, List<GettAddress>>> {
    override fun accept(pair: Pair<SearchScreenFocus, List<GettAddress>>) {
        // Any focus other than Pickup is reported as destination, not only a destination focus.
        val focusTxt = if (pair.first is SearchScreenFocus.Pickup)
            "pickup"
        else
            "destination"
        AnalyticsEventTracker.getInstance().trackPlanRideEditSearch(focusTxt)
    }
}
