package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Start kind of the home screen for analytics: a cold start is the first home screen shown since
 * the process started; every later one (returning to home, a new activity in the same process)
 * is warm.
 */
object ScreenLoadMetrics {

    private val homeScreenShown = AtomicBoolean(false)

    /**
     * Whether this home screen appearance is the cold start. The first call in the process
     * answers true and records the appearance, so every later call answers false.
     */
    fun isColdStart(): Boolean = !homeScreenShown.getAndSet(true)

    /**
     * Whether what loads now belongs to the cold start, i.e. no home screen has appeared yet in
     * this process. Reading it records nothing.
     */
    fun current(): Boolean = !homeScreenShown.get()
}
