package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the flag telling whether the user has an allowed company.
 */
object UserFlagValueMapper : Function<UserSettings, Boolean> {

    override fun apply(settings: UserSettings): Boolean = settings.toUserFlagValue()

    /**
     * Same flag as UserFlagMapper, without the user, read from the application settings singleton.
     */
    private fun UserSettings.toUserFlagValue() =
        ApplicationSettings.getInstance().hasAllowedCompany(user)
}
