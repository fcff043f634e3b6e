/*
 * Wraps a location permission status in location-permission params so it can flow on as start
 * process params. The status passes through unchanged and nothing else is read.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessParams
import unnamed.LocationRepository.UiStateItem as LocationPermissionStatus
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object LocationStatusToStateB : ValueMapper<LocationPermissionStatus, StartAppProcessParams.LocationPermissionParams> {
    override fun apply(t: LocationPermissionStatus): StartAppProcessParams.LocationPermissionParams =
        StartAppProcessParams.LocationPermissionParams(t)
}
