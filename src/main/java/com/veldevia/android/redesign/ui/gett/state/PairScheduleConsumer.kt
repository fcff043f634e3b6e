/*
 * Reports a home-categories-loaded analytics event for a categories response, using the date
 * paired with it as the start of the measured time.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.Date
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.DateFormatUtils
import unnamed.ScreenLoadMetrics
import unnamed.TransportCategoriesResponse

object PairScheduleConsumer : Consumer<Pair<TransportCategoriesResponse, Date>> {

    @Throws(Exception::class)
    override fun accept(it: Pair<TransportCategoriesResponse, Date>) {
        val response = it.first
        val date = it.second
        // The elapsed value is secondsBetweenFloat from the paired date to a fresh calendar's
        // current time, sent along with the current screen load metrics and the response's
        // categories.
        AnalyticsEventTracker.getInstance().trackHomeCategoriesLoaded(
                DateFormatUtils.secondsBetweenFloat(date, Date(DateFormatUtils.newCalendar().timeInMillis)),
                ScreenLoadMetrics.current(),
                response.categories)
    }
}
