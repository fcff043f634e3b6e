package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

/**
 * SearchTabEventHandler - Tracks an analytics event depending on whether the source tag is "search".
 */
object SearchTabEventHandler : ThrowingConsumer<String> {
    override fun accept(value: String) {
        // The match is exact and case-sensitive. Null and every other tag fall through to the
        // generic add-stop event.
        when (value) {
            "search" -> {
                AnalyticsEventTracker.getInstance().trackSearchAddStopClicked()
            }
            else -> {
                AnalyticsEventTracker.getInstance().trackAddStopClicked()
            }
        }
    }
}
