package unnamed

import android.view.Choreographer

/**
 * The FrameTicker DriverMarkersController uses by default: calls its listeners once per display
 * frame (Choreographer, main thread) with the frame time in milliseconds, until stop().
 */
class DefaultTicker(
    private val choreographer: Choreographer = Choreographer.getInstance(),
) : FrameTicker {

    private val listeners = ArrayList<(Long) -> Unit>()

    override var isRunning: Boolean = false
        private set

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!isRunning) return
            val frameTimeMs = frameTimeNanos / 1_000_000L
            // A listener may stop the ticker; the copy keeps the loop safe from that change.
            for (listener in listeners.toList()) {
                listener(frameTimeMs)
            }
            if (isRunning) {
                choreographer.postFrameCallback(this)
            }
        }
    }

    override fun addFrameListener(onFrame: (Long) -> Unit) {
        listeners.add(onFrame)
        if (!isRunning) {
            isRunning = true
            choreographer.postFrameCallback(frameCallback)
        }
    }

    override fun stop() {
        isRunning = false
        listeners.clear()
        choreographer.removeFrameCallback(frameCallback)
    }
}
