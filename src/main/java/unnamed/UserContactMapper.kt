package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the user's picture url, full name and email.
 */
object UserContactMapper : Function<UserSettings, Triple<String?, String?, String?>> {

    override fun apply(settings: UserSettings): Triple<String?, String?, String?> = settings.toUserContact()

    /**
     * A null user gives three nulls; an empty picture url becomes null, while other empty values
     * stay.
     */
    private fun UserSettings.toUserContact() = with(Triple(user?.pictureUrl,
        user?.fullName, user?.email)) { Triple(first?.takeIf { !it.isEmpty() },
        second, third) }
}
