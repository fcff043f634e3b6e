/*
 * Wraps a location status in the LocationParams variant of the start-app process parameters, with
 * no other change.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object LocationParamsMapper : Function<LocationProvider.LocationStatus, SplashManager.StartAppProcessParams> {
    override fun apply(locationPermissionStatus: LocationProvider.LocationStatus): SplashManager.StartAppProcessParams =
        SplashManager.StartAppProcessParams.LocationParams(locationPermissionStatus)
}
