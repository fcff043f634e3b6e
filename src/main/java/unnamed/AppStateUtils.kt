package unnamed

/**
 * Questions about the app's own run state that the splash start asks (SplashActivityViewModel).
 */
object AppStateUtils {

    /** True until the app has been launched once past the splash (UserPrefs' first-launch flag). */
    @JvmStatic
    fun isFirstRun(): Boolean = UserPrefs.get().isFirstLaunch
}
