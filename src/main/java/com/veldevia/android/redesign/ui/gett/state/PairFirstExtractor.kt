/*
 * Drops the date from a categories response paired with a date and passes the response on;
 * PairScheduleConsumer is the step that reads the date.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.Date
import io.reactivex.rxjava3.functions.Function
import unnamed.TransportCategoriesResponse

object PairFirstExtractor : Function<Pair<TransportCategoriesResponse, Date>,
        TransportCategoriesResponse> {
    @Throws(Exception::class)
    override fun apply(pair: Pair<TransportCategoriesResponse, Date>): TransportCategoriesResponse {
        return pair.first
    }
}
