package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import unnamed.LoadingState
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Permissions and Play Services availability are read from the manager on every apply call, not
 * when the factory is built.
 */
class StartAppParamsFactory(private val manager: SplashManager) :
    ub1<LoadingState, StartAppParams> {
    override fun apply(t: LoadingState): StartAppParams {
        return StartAppParams(
            isLocationPermissionAllowed = manager.hasLocationPermissionOf(),
            isNotificationPermissionAllowed = manager.hasNotificationPermissionOf(),
            userLoadingState = t,
            isPlayServicesSuccess = manager.playServicesAvailableOf()
        )
    }
}
