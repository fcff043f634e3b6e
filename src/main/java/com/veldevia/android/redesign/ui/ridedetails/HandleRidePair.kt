package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideAnalytics
import unnamed.ResendDocumentsResponse

object HandleRidePair : Consumer<Pair<ResendDocumentsResponse, Ride>> {
    override fun accept(pair: Pair<ResendDocumentsResponse, Ride>) {
        val vc = pair.first
        val ride = pair.second
        // The ride's division is its car class in this tree (Ride.getDivision).
        // Each response records exactly one event: summary-sent when isSent() holds, otherwise
        // resend-error. Only the error event carries errorMessage(). Both share ride id, division,
        // class and order source.
        if (vc.isSent()) {
            AnalyticsEventTracker.getInstance().trackRideDetailsSummarySent(
                ride.rideId, ride.division?.id,
                ride.classId, RideAnalytics.getOrderSource(ride)
            )
        } else {
            AnalyticsEventTracker.getInstance().trackRideDetailsResendError(
                ride.rideId, vc.errorMessage(), ride.division?.id,
                ride.classId, RideAnalytics.getOrderSource(ride)
            )
        }
    }
}
