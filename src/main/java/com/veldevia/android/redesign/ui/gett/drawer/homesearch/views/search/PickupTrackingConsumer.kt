/*
 * Records a clear click in analytics under the name of the focused field, with the second argument
 * fixed at false. It runs as a side step on the clear stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import unnamed.Analytics
import unnamed.AnalyticsNames
import io.reactivex.rxjava3.functions.Consumer

object PickupTrackingConsumer :
    Consumer<OrderEnums.SearchFocusTypes> {
    override fun accept(it: OrderEnums.SearchFocusTypes) {
        Analytics.getInstance().trackClearClicked(
            AnalyticsNames.focusTypeName(it),
            false
        )
    }
}
