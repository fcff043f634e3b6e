package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessParams
import unnamed.LocationPermissions
import unnamed.ValueMapper

/**
 * Wraps the status unchanged as location-permission params; no state is read.
 */
internal object LocationStatusToStateB : ValueMapper<LocationPermissions.Status, StartAppProcessParams.LocationPermissionParams> {
    override fun apply(t: LocationPermissions.Status): StartAppProcessParams.LocationPermissionParams =
        StartAppProcessParams.LocationPermissionParams(t)
}
