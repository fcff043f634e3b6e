/*
 * Maps a popup-details response for one ride into the popup to show: failures hide it; otherwise
 * it yields a Vip popup or a TopDriver popup carrying the returned details.
 */
package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingVisibility
import io.reactivex.rxjava3.functions.Function
import unnamed.PopupDetailsResult

class RideStateMapper(private val ride: Ride, private val settings: UserSettings) : Function<PopupDetailsResult, RideMarketingVisibility> {

    override fun apply(t: PopupDetailsResult): RideMarketingVisibility {
        var response: RideMarketingVisibility = RideMarketingVisibility.Hidden
        if (t is PopupDetailsResult.Success) {
            // Vip needs both an assigned driver and a VIP ride; any other Success, such as a VIP
            // ride with no driver yet, yields TopDriver.
            if (ride.driver != null && ride.isVip) {
                response = RideMarketingVisibility.Vip(ride, settings.isNoRidesPerformed)
            } else {
                response = RideMarketingVisibility.TopDriver(
                        ride, t.data.popupDetails
                )
            }
        }

        return response
    }
}
