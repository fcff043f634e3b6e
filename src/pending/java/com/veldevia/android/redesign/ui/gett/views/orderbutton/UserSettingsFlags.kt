/*
 * Reads two flags from each settings object and emits them as one pair, the feature flag first and
 * the toggle flag second.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
internal object UserSettingsFlags : Function<UserSettings, Pair<Boolean, Boolean>> {
    override fun apply(t: UserSettings): Pair<Boolean, Boolean> =
        t.isFeatureEnabled() to t.featureToggles().isToggleEnabled()
}
