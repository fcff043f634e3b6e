package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.settings.UserSettings
import com.google.android.gms.common.api.Status

/**
 * Sealed, so a `when` expression over actions must cover every subclass. Adding one breaks such
 * call sites until they handle it.
 */
sealed class ScreenAction {
    /**
     * Request runtime location permission from the user.
     */
    data class RequestLocationPermission(val isUser: Boolean) : ScreenAction()

    /** Request runtime notifications permission. */
    data object RequestNotificationPermission : ScreenAction()

    data object RequestLocationProviders : ScreenAction()

    /**
     * Request resolution of location settings.
     *
     * @param status resolution status.
     * @param requestCode request code to use when launching.
     */
    data class RequestLocationResolution(
        val status: Status?,
        val requestCode: Int,
        val isSystem: Boolean,
    ) : ScreenAction()

    /**
     * The fallback is opt-in. Leaving out fallbackToDialogFlow keeps it false.
     */
    data class RateUsOnPlayStore(
        val rating: Int,
        val fallbackToDialogFlow: Boolean = false
    ) : ScreenAction()

    /**
     * Show a bottom sheet for the coupon.
     */
    data class ShowCouponBottomSheet(
        val coupon: Coupon,
        val carClass: CarClass?,
        val hasActiveRide: Boolean,
        val userSettings: UserSettings,
        val userPaymentMethodData: UserPaymentMethodData,
    ) : ScreenAction()

    /** Open the device settings. */
    data object OpenDeviceSettings : ScreenAction()

    /**
     * withDialog defaults to true, so a bare Logout() asks for the dialog variant.
     */
    data class Logout(val withDialog: Boolean = true) : ScreenAction()

    data class PushReceived(
        val type: PushRepository.PushEvents,
        val rideFromRideService: ActiveRideState,
    ) : ScreenAction()

    data class PhoneDial(val phoneNumber: String) : ScreenAction()
    data class UpdateMarketingSubscription(val optIn: Boolean) : ScreenAction()
    data class RemovePushNotification(val id: Int) : ScreenAction()
}
