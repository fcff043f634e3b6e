/*
 * Reports an active-rides click analytics event for each UserSettings it receives, using the
 * active-ride count read from those settings, including zero.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

internal object ApplySettingsConsumer : Consumer<UserSettings> {
    override fun accept(userSettings: UserSettings) {
        AnalyticsEventTracker.getInstance()
            .trackOfseActiveRidesClicked(userSettings.getNumberOfActiveOfseRides())
    }
}
