/*
 * Decides whether the after-login email registration screen should open for the emitted user
 * settings and notification flag, returning false at the first check that fails.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class EmailRegistrationFlowFilter(private val savedInstanceState: Bundle?) :
    RxPredicate<Pair<UserSettings, Boolean>> {
    override fun test(settingsWithFlag: Pair<UserSettings, Boolean>): Boolean {
        val userSettings = settingsWithFlag.first
        val isFromNotification = settingsWithFlag.second
        if (savedInstanceState != null) return false
        if (isFromNotification) return false
        if (!AppProfile.getInstance()
                .shouldShowEmailRegScreen(Enums.EmailRegistrationPlace.AFTER_LOGIN)
        ) return false
        // Reached only when every earlier check passes; a true return blocks the screen.
        if (AppProfile.getInstance().checkAndMarkEmailRegScreenShownInSession()) return false
        if (userSettings.isGuest || userSettings.isBlocked) return false
        // Passes when either the full name or the email is null or empty.
        return userSettings.user.fullName.isNullOrEmpty() || userSettings.user.email.isNullOrEmpty()
    }
}
