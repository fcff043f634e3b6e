package unnamed

/** The answer to a permission or location-resolution request the splash screen made. */
sealed class PermissionResult {
    object Granted : PermissionResult()
    object Denied : PermissionResult()

    val isGranted: Boolean get() = this is Granted
}
