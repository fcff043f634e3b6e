package unnamed

/**
 * Wraps the permission status unchanged in location-only params, without the notification step.
 */
object LocationParamsMapper : Function<LocationRepository.PermissionStatus, SplashManager.StartAppProcessParams> {
    override fun apply(locationPermissionStatus: LocationRepository.PermissionStatus): SplashManager.StartAppProcessParams =
        SplashManager.StartAppProcessParams.LocationParams(locationPermissionStatus)
}
