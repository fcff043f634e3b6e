/*
 * Builds the subscribe key, channel and channel suffix from user and application settings. Each
 * null becomes an empty string, so NonEmptyTripleFilter can reject incomplete configurations.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object SettingsTripleMapper : Function<UserSettings, Triple<String, String, String>> {
    override fun apply(settings: UserSettings): Triple<String, String, String> {
        return Triple(
            settings.getPubnubSubscribeKeyOrDefault() ?: "",
            settings.getPubnubChannel() ?: "",
            ApplicationSettings.getInstance().getPubNubChannelSuffix() ?: ""
        )
    }
}
