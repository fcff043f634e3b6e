package unnamed

/**
 * Wraps the permission status unchanged in the combined location-and-notification params.
 */
object LocationAndNotificationParamsMapper : Function<LocationRepository.PermissionStatus, SplashManager.StartAppProcessParams> {
    override fun apply(locationPermissionStatus: LocationRepository.PermissionStatus): SplashManager.StartAppProcessParams =
        SplashManager.StartAppProcessParams.LocationAndNotificationParams(locationPermissionStatus)
}
