package unnamed

import com.veldevia.android.legacy.settings.UserSettings

object UserSettingsExtractor : QV0<Pair<Boolean, Pair<UserSettings, Boolean>>, Pair<UserSettings, Boolean>> {
    override fun apply(it: Pair<Boolean, Pair<UserSettings, Boolean>>): Pair<UserSettings, Boolean> =
        it.second

}
