/*
 * Models ride marketing as one of three cases: hidden, a Vip case with the ride and a first-ride
 * flag, or a TopDriver case with the ride and its popup details.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import com.veldevia.android.legacy.model.PopupDetails
import com.veldevia.android.legacy.model.Ride

sealed class RideMarketingVisibility {
    data object Hidden : RideMarketingVisibility()
    data class Vip(
        val ride: Ride,
        val isFirstRide: Boolean,
    ) : RideMarketingVisibility()

    data class TopDriver(
        val ride: Ride,
        val popupDetails: PopupDetails,
    ) : RideMarketingVisibility()

    /**
     * Returns true for Vip and TopDriver and false only for Hidden.
     */
    fun isVisible(): Boolean = (this != Hidden)
}
