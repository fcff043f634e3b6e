package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the invite friends feature flag and its menu text.
 */
object InviteStateMapper : Function<UserSettings, Pair<Boolean, String?>> {

    override fun apply(settings: UserSettings): Pair<Boolean, String?> = settings.toInviteState()

    /**
     * Disabling "invite_friends" gives false; an empty invite friends menu text becomes null.
     */
    private fun UserSettings.toInviteState() =
        Pair(isInviteEnabled,
            slideDrawerMedia?.invite?.takeIf { it.isNotEmpty() })
}
