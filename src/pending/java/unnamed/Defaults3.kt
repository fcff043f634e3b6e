/*
 * Hands out dispatchers from holder objects: default and io are captured once at object init,
 * while fallback and shared are re-read on every access.
 */
package unnamed

object Defaults3 {

    @JvmStatic
    val defaultDispatcher: TaskDispatcher = DefaultDispatcherHolder.instance

    @JvmStatic
    val fallbackDispatcher: TaskDispatcher
        get() = FallbackDispatcherHolder.instance

    @JvmStatic
    val ioDispatcher: TaskDispatcher = IoDispatcherHolder.instance

    @JvmStatic
    fun sharedSource(): SharedDispatcher = SharedDispatcherHolder.instance
}
