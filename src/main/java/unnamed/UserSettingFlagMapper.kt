package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserSettingFlagMapper : Function<UserSettings, Boolean> {
    override fun apply(t: UserSettings): Boolean {
        // Reads the internal-user flag of the settings.
        return t.isInternalUser()
    }
}
