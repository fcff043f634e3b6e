/*
 * Logs a business-promo button click tagged "ride_details" for each pair it receives, ignoring
 * both the Unit and the Boolean.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object RideDetailsScreenLogger : ThrowingConsumer<Pair<Unit, Boolean>> {

    override fun accept(value: Pair<Unit, Boolean>) {
        AnalyticsEventTracker.instance.trackBusinessPromoButtonClicked("ride_details")
    }
}
