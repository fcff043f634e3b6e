package unnamed

import com.veldevia.android.legacy.settings.UserSettings

object SettingsValueMapper : QV0<UserSettings, String> {
    /**
     * Returns an empty string when there are no coupon details or no coupon.
     */
    override fun apply(settings: UserSettings): String =
        settings.getCouponDetails()?.coupon ?: ""
}
