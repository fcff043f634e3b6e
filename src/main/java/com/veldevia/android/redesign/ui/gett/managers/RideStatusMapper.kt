package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.gett.managers.RidePresenterManager.EndOfRideDialogParams
import io.reactivex.rxjava3.functions.Function
/**
 * Function that maps a Ride object to an EndOfRideDialogParams.
 */
object RideStatusMapper : Function<Ride, EndOfRideDialogParams> {

    /**
     * Maps the given Ride to an EndOfRideDialogParams.
     *
     * @param ride The Ride object to map.
     * @return Rating if the ride has no rating yet, ThanksDialog otherwise.
     */
    override fun apply(ride: Ride): EndOfRideDialogParams {
        // A rating of exactly zero means not yet rated; any other value, negative included, leads
        // to the thanks dialog.
        return if (ride.getRating() == 0F) {
            EndOfRideDialogParams.Rating(ride)
        } else {
            EndOfRideDialogParams.ThanksDialog
        }
    }
}
