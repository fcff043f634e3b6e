/*
 * Reads the account-switcher enabled flag from a UserSettings value's account settings, so it can
 * serve directly as an RxJava map function.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object AccountSwitcherFlagMapper : Function<UserSettings, Boolean> {
    override fun apply(t: UserSettings) = getAccountSwitcherFlag(t)

    fun getAccountSwitcherFlag(userSettings: UserSettings) = userSettings.accountSettings.
        isAccountSwitcherEnabled
}
