/*
 * Handles the answer to a drawer-sheet dialog for one ride: either button logs a cancel-confirm
 * analytics event with the ride's order id, class id and order source plus "no" or "yes".
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsEventTracker
import unnamed.DrawerSheetDialogListener
import unnamed.RideAnalytics

class RideDialogCallback(
    private val ride: Ride,
    private val model: RideDetailsActivityViewModel,
) : DrawerSheetDialogListener {

    override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        AnalyticsEventTracker.instance.trackRideDetailsCancelConfirm(
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
            "no",
        )
    }

    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        AnalyticsEventTracker.instance.trackRideDetailsCancelConfirm(
            ride.orderId,
            ride.classId,
            RideAnalytics.getOrderSource(ride),
            "yes",
        )
        // Emitted after the event is logged, so the ride reaches the view model's cancelClicks
        // stream only on the positive answer.
        model.cancelClicks.onNext(ride)
    }
}
