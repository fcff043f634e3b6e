package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the settings name.
 */
object SettingsNameMapper : Function<UserSettings, String> {

    override fun apply(settings: UserSettings): String = settings.toSettingsName()

    /**
     * The result is the settings title of the side-drawer media, empty when absent.
     */
    private fun UserSettings.toSettingsName() =
        slideDrawerMedia?.settings.orEmpty()
}
