/*
 * Maps each UserSettings to its route settings, which the nullable return type allows to be null.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.RouteSettings

internal object SettingsRouteMapper : Function<UserSettings, RouteSettings?> {
    override fun apply(
        it: UserSettings
    ): RouteSettings? = it.getRouteSettings()
}
