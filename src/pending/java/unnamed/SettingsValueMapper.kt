/*
 * Maps user settings to their coupon, giving an empty string when coupon details or the coupon are
 * absent.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsValueMapper : Function<UserSettings, String> {
    override fun apply(settings: UserSettings): String =
        settings.getCouponDetails()?.coupon ?: ""
}
