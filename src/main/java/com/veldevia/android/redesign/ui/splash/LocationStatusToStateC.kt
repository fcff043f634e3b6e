/*
 * Wraps a location permission status in location-and-notification params, the combined variant of
 * start process params. The status goes in unchanged and nothing else is added.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessParams
import unnamed.LocationRepository.UiStateItem as LocationPermissionStatus
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object LocationStatusToStateC : ValueMapper<LocationPermissionStatus, StartAppProcessParams.LocationAndNotificationParams> {
    override fun apply(t: LocationPermissionStatus): StartAppProcessParams.LocationAndNotificationParams =
        StartAppProcessParams.LocationAndNotificationParams(t)
}
