/*
 * Opens the registration flow after login when the user lacks a full name or email, applying the
 * same checks as EmailRegistrationFlowFilter behind an extra loading guard.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import io.reactivex.rxjava3.functions.Consumer

class EmailRegistrationTrigger(
    private val savedInstanceState: Bundle?,
    private val splashManager: SplashManager
) :
    Consumer<Pair<UserSettings, Boolean>> {
    override fun accept(settingsWithFlag: Pair<UserSettings, Boolean>) {
        val userSettings = settingsWithFlag.first
        val isFromNotification = settingsWithFlag.second

        // Returns before any check while the app is loading, so
        // checkAndMarkEmailRegScreenShownInSession is not called then.
        if (AppState.isLoading()) return
        // The && chain stops at the first false term, so the session check runs only when every
        // earlier term holds.
        val allowEmail = savedInstanceState == null
                && !isFromNotification
                && AppProfile.getInstance()
            .shouldShowEmailRegScreen(Enums.EmailRegistrationPlace.AFTER_LOGIN)
                && !AppProfile.getInstance().checkAndMarkEmailRegScreenShownInSession()
                && !userSettings.isGuest
                && !userSettings.isBlocked

        if (!allowEmail) return
        if (userSettings.user.fullName.isNullOrEmpty() || userSettings.user.email.isNullOrEmpty()) {
            Logger.log("onEmailRegistrationFlowTriggered")
            // Counts the show before the screen is opened.
            AppProfile.getInstance()
                .incrementEmailRegScreenShowCount(Enums.EmailRegistrationPlace.AFTER_LOGIN)
            // The first argument is true when an email is already present; for example an empty
            // name with an email set gives true.
            splashManager.getViewModel()
                .uiManager().openActivity(
                    ScreenDestination.RegistrationFlow(
                        userSettings.user.email.isNotNullOrEmpty(),
                        UserRegistrationFlowSource.REGISTRATION
                    )
                )
        }
    }
}
