/*
 * Reports a search-tab-appears analytics event each time a tab becomes active, turning the tab
 * index and screen focus into names through RideAnalytics.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchEvent
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideAnalytics

object LocationSelectionConsumer : Consumer<SearchEvent.TabActive> {
    override fun accept(event: SearchEvent.TabActive) {
        AnalyticsEventTracker.getInstance().trackSearchTabAppearsOld(RideAnalytics
                .getTabName(event.tabIndex), RideAnalytics.getFocusName(event.searchScreenFocus))
    }
}
