/*
 * Chooses the next splash step from a pair of permission states. An undecided notification
 * permission gives NotificationPermission. A decided notification with an undecided location gives
 * LocationResolution carrying the mode's status. Both decided gives LoadingChain.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppProcessMode
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppProcessMode.LocationResolutionAndNotificationPermission
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.LoadingChain
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.LocationResolution
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult.NotificationPermission
import unnamed.LocationPermissionState
import io.reactivex.rxjava3.functions.Function
/**
 * The mode is used only when location permission is Empty (not decided), and must then be
 * LocationResolutionAndNotificationPermission.
 */
class SplashStateMapper(private val mode: StartAppProcessMode) :
    Function<Pair<LocationPermissionState, LocationPermissionState>, StartAppResult> {
    override fun apply(t: Pair<LocationPermissionState, LocationPermissionState>): StartAppResult {
        // The first element is the notification state and the second the location state, though
        // both are typed as LocationPermissionState.
        val (notificationPermissionState, locationPermissionState) = t
        // The notification check comes first: NotificationPermission wins even when location is
        // also Empty.
        return when (notificationPermissionState) {
            LocationPermissionState.Empty -> NotificationPermission
            LocationPermissionState.Denied, LocationPermissionState.Granted -> when (locationPermissionState) {
                // Throws ClassCastException if the mode is any other StartAppProcessMode. For
                // example, notification Granted and location Empty give LocationResolution with
                // the status from the mode.
                LocationPermissionState.Empty -> LocationResolution((mode as LocationResolutionAndNotificationPermission).status)
                // Granted and Denied are treated alike here, so a refused permission still lets
                // the splash move on to the loading chain.
                LocationPermissionState.Denied, LocationPermissionState.Granted -> LoadingChain
            }
        }
    }
}
