/*
 * Ignores the start params and tells whether the settings singleton's user mode equals 2, reading
 * it fresh on each call.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppParams
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object SettingsModeChecker : ValueMapper<StartAppParams, Boolean> {
    override fun apply(t: StartAppParams): Boolean = ApplicationSettings.getInstance().userMode() == 2
}
