/*
 * Wraps a location status in LocationAndNotificationParams for the start-app process;
 * LocationParamsMapper builds the LocationParams variant instead.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object LocationAndNotificationParamsMapper : Function<LocationProvider.LocationStatus, SplashManager.StartAppProcessParams> {
    override fun apply(locationPermissionStatus: LocationProvider.LocationStatus): SplashManager.StartAppProcessParams =
        SplashManager.StartAppProcessParams.LocationAndNotificationParams(locationPermissionStatus)
}
