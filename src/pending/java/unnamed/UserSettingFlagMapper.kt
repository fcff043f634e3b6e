package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as QV0

object UserSettingFlagMapper : QV0<UserSettings, Boolean> {
    override fun apply(t: UserSettings): Boolean {
        // Reads the enabled flag from the settings' features, not a per-user choice.
        return t.getFeatures().isEnabled()
    }
}
