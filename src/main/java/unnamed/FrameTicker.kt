/*
 * Contract for a stoppable source that passes a Long to registered frame listeners.
 */
package unnamed

interface FrameTicker {

    fun addFrameListener(onFrame: (Long) -> Unit)

    fun stop()

    val isRunning: Boolean
}
