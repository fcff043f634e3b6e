package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the phone enabled flag and the pay-with-app menu text.
 */
object PhoneStateMapper : Function<UserSettings, Pair<Boolean, String?>> {

    override fun apply(settings: UserSettings): Pair<Boolean, String?> = settings.toPhoneState()

    /**
     * Unlike other menu texts here, an empty pay-with-app text stays empty, not null.
     */
    private fun UserSettings.toPhoneState() = Pair(isPhoneEnabled, slideDrawerMedia?.payWithGett ?: "")
}
