/*
 * Maps user settings to their realtime flag, which decides whether the background stream drives
 * subscription.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object UserSettingsFlagMapper : Function<UserSettings, Boolean> {
    override fun apply(it: UserSettings): Boolean {
        return it.isRealtimeEnabled()
    }
}
