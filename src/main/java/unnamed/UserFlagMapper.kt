package unnamed

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * This class is used to convert [UserSettings] object to [Pair] of [Boolean] and [User].
 */
object UserFlagMapper : Function<UserSettings, Pair<Boolean, User?>> {

    override fun apply(settings: UserSettings): Pair<Boolean, User?> = settings.toUserFlag()

    /**
     * The flag is read from the application settings singleton, not from these user settings.
     */
    private fun UserSettings.toUserFlag() =
        Pair(ApplicationSettings.getInstance().hasAllowedCompany(user), user)
}
