package unnamed

import org.koin.core.context.GlobalContext

/**
 * Hands out the app's shared services to code that Koin does not inject (Java classes, views,
 * receivers): each lookup asks the Koin container that BaseApplication starts.
 */
object ServiceLocator {

    /** The single instance that Koin holds for the given class. */
    @JvmStatic
    fun <T : Any> get(clazz: Class<T>): T = GlobalContext.get().get(clazz.kotlin)

    @JvmStatic
    fun getAnalyticsEventTracker(): AnalyticsEventTracker = AnalyticsEventTracker.getInstance()

    @JvmStatic
    fun getInstance(): ServiceLocator = this
}
