/*
 * Records a map refresh through the tracker from getInstance for every item received, ignoring the
 * item's value.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object MapRefreshConsumer : Consumer<Any> {
    override fun accept(value: Any) {
        AnalyticsTracker.getInstance().trackMapRefresh()
    }
}
