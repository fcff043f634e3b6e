package unnamed

/**
 * Where a runtime permission the splash asks for stands (location, and notifications with the same
 * kinds): Empty = not decided yet (the splash asks for it next), Denied = refused, Granted.
 * Objects of a sealed class, so callers compare with == or `is` and `when` stays exhaustive.
 */
sealed class LocationPermissionState {
    data object Empty : LocationPermissionState()
    data object Denied : LocationPermissionState()
    data object Granted : LocationPermissionState()
}
