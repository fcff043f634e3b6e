package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessParams
import unnamed.LocationPermissions
import unnamed.ValueMapper

/**
 * Wraps the status unchanged as location-and-notification params; no state is read.
 */
internal object LocationStatusToStateC : ValueMapper<LocationPermissions.Status, StartAppProcessParams.LocationAndNotificationParams> {
    override fun apply(t: LocationPermissions.Status): StartAppProcessParams.LocationAndNotificationParams =
        StartAppProcessParams.LocationAndNotificationParams(t)
}
