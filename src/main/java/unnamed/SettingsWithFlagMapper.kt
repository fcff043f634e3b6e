package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Pairs user settings with the flag telling whether the user has any company option.
 */
object SettingsWithFlagMapper : Function<UserSettings, Pair<Boolean, UserSettings>> {

    override fun apply(settings: UserSettings): Pair<Boolean, UserSettings> = settings.toFlagWithSettings()

    /**
     * The settings are passed through unchanged; only the company-option flag is derived.
     */
    private fun UserSettings.toFlagWithSettings() =
        Pair(user.hasAnyCompanyOption(), this)
}
