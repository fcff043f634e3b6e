package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppProcessMode
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppProcessMode.LocationResolutionAndNotificationMode
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.LoadingChain
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.LocationResolution
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.NotificationPermission
import unnamed.LocationPermissionState
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * The mode is used only when location permission is NOT_GRANTED, and must then be
 * LocationResolutionAndNotificationMode.
 */
class SplashStateMapper(private val mode: StartAppProcessMode) :
    ub1<Pair<LocationPermissionState, LocationPermissionState>, StartAppResult> {
    override fun apply(t: Pair<LocationPermissionState, LocationPermissionState>): StartAppResult {
        // The pair is ordered notification state first, then location state.
        val (notificationPermissionState, locationPermissionState) = t
        // The notification check comes first: NotificationPermission wins even when location is
        // also NOT_GRANTED.
        return when (notificationPermissionState) {
            LocationPermissionState.NOT_GRANTED -> NotificationPermission
            LocationPermissionState.OFF, LocationPermissionState.GRANTED -> when (locationPermissionState) {
                // The cast throws ClassCastException for any other mode.
                LocationPermissionState.NOT_GRANTED -> LocationResolution((mode as LocationResolutionAndNotificationMode).status)
                LocationPermissionState.OFF, LocationPermissionState.GRANTED -> LoadingChain
            }
        }
    }
}
