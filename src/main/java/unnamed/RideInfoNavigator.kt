package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Opens the ride's details screen (ScreenDestination.RideDetailsScreen) from the driver details
 * screen once the user picks a star rating there.
 */
object RideInfoNavigator {

    /**
     * [source] is the analytics source the details screen reports ("ride_info"); [hideDriverRating]
     * hides its rate-the-driver row. The details screen takes no preset rating, so [rating] is only
     * logged; [settings] and [userManagementRepository] are not needed to open it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun openRideInfo(
        state: UiStateManager,
        rating: Int,
        source: String,
        hideDriverRating: Boolean,
        ride: Ride,
        settings: UserSettings,
        userManagementRepository: UserManagementRepository,
    ) {
        Logger.log("openRideInfo rating - $rating source - $source")
        state.openActivity(
            ScreenDestination.RideDetailsScreen(
                ride = ride,
                rideInfoSource = source,
                isHideDriverRating = hideDriverRating,
            )
        )
    }
}
