package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.functions.Function

/*
 * Maps the current ride state and user settings to a [ScreenDestination.ContactCustomerCare]
 * destination carrying the ride id, if any.
 */
object RideInfoMapper : Function<
    Triple<Unit, ActiveRideState, UserSettings>,
    ScreenDestination.ContactCustomerCare
> {

    override fun apply(triple: Triple<Unit, ActiveRideState, UserSettings>): ScreenDestination.ContactCustomerCare =
        triple.toRideInfo()

    // The Unit element carries no data; the settings and the active ride's id, null when there is
    // no ride, build the destination.
    private fun Triple<Unit, ActiveRideState, UserSettings>.toRideInfo() = with(second) {
        ScreenDestination.ContactCustomerCare(third, orderId = ride?.id)
    }
}
