package unnamed

/**
 * Marks that the splash started its loading chain (SplashActivity, once the start is settled):
 * the time is kept so that later steps can tell whether and when it ran.
 */
object LoadingChainStarter {

    @Volatile
    var startedAt: Long = 0L
        private set

    @JvmStatic
    fun start() {
        startedAt = System.currentTimeMillis()
        Logger.log("LoadingChainStarter start")
    }

    @JvmStatic
    fun isStarted(): Boolean = startedAt > 0L
}
