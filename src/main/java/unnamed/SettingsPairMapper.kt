package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsPairMapper : Function<UserSettings, Pair<Boolean, UserSettings>> {
    /**
     * Pairs the work-commute flag (a company of the user may work commute), first, with the same settings object.
     */
    override fun apply(settings: UserSettings): Pair<Boolean, UserSettings> =
        settings.user.hasAnyCompanyFlag() to settings
}
