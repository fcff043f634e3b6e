package unnamed

import android.os.SystemClock
import com.veldevia.android.redesign.ui.composeables.EventSink

/**
 * The event sink behind a debounced click: runs an event only when at least [windowMillis] have
 * passed since the last event it ran, so a quick second tap is dropped.
 */
class DefaultEventSink(private val windowMillis: Long = 500L) : EventSink {

    private var lastEventAt = 0L

    override fun onEvent(event: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastEventAt == 0L || now - lastEventAt >= windowMillis) {
            lastEventAt = now
            event()
        }
    }
}
