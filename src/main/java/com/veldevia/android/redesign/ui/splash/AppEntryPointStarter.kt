/*
 * Consumes start params without reading them and handles the entry point held by the application
 * class, if there is one: it logs it, clears it, and saves it to the settings.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.GetTaxiApplication
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessParams
import unnamed.Logger as AnalyticsLogger
import io.reactivex.rxjava3.functions.Consumer as ValueConsumer

// Consumes a pending entry point and stores it when it differs from the saved one.
internal object AppEntryPointStarter : ValueConsumer<StartAppProcessParams> {
    override fun accept(t: StartAppProcessParams) {
        GetTaxiApplication.entryPoint()?.let {
            AnalyticsLogger.log("startApp start - entryPoint - $it")
            GetTaxiApplication.setEntryPoint(null)
            // Case is ignored, so "Deeplink" after a saved "deeplink" sets no changed flag and
            // saves nothing.
            if (!it.equals(ApplicationSettings.getInstance().lastEntryPoint(), true)) {
                ApplicationSettings.getInstance().setEntryPointChanged(true)
                ApplicationSettings.getInstance().putEntryPoint(it, true)
            }
        }
    }
}
