/*
 * Builds StartAppParams from incoming IntentData, taking the permission and Play Services flags
 * from the SplashManager when apply runs.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import unnamed.IntentData
import io.reactivex.rxjava3.functions.Function
class StartAppParamsFactory(private val manager: SplashManager) :
    Function<IntentData, StartAppParams> {
    override fun apply(t: IntentData): StartAppParams {
        // The three manager methods are called again on each apply; nothing is cached here.
        return StartAppParams(
            isLocationPermissionGranted = manager.hasLocationPermissionOf(),
            isNotificationPermissionGranted = manager.hasNotificationPermissionOf(),
            intentData = t,
            isPlayServicesSuccess = manager.playServicesAvailableOf()
        )
    }
}
