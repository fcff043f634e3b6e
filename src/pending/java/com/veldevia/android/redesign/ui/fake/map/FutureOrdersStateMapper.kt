/*
 * Turns a list of rides, a category media and schedule params into a future-orders result that
 * opens the order screen. It counts the future orders, takes the first one for its date and time
 * zone, and asks the view model to resolve the media from the same rides.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.Ride
import java.util.ArrayList
import unnamed.CategoryMedia
import unnamed.FutureOrderCounter
import unnamed.FutureOrdersResult
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.ScheduleParams

class FutureOrdersStateMapper(private val model: FakeMapViewModel) : Function<Triple<ArrayList<Ride>, CategoryMedia, ScheduleParams>, FutureOrdersResult> {
    override fun apply(params: Triple<ArrayList<Ride>, CategoryMedia, ScheduleParams>): FutureOrdersResult {
        val (rides, category, scheduleParams) = params
        val count = FutureOrderCounter.countFutureOrders(rides)
        Logger.log("getNumberOfFutureOrders $count")
        // With no future order, the target date and the time zone are both null.
        val firstOrder = FutureOrderCounter.firstFutureOrder(rides)
        return FutureOrderCounter.buildResult(
            targetOrdersNumber = FutureOrderCounter.countFutureOrders(rides),
            targetDate = firstOrder?.scheduledDate,
            timeZone = firstOrder?.timeZone,
            shouldOpenOrderScreen = true,
            mediaData = model.resolveCategoryMediaFrom(rides!!, category, scheduleParams)
        )
    }

}
