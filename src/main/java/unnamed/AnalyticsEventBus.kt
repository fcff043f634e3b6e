/*
 * Broadcasts analytics events as MixpanelEvent values through one process-wide hot shared flow;
 * publish wraps a name and properties, and collectors read them from eventFlow.
 */
package unnamed

import androidx.annotation.RestrictTo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnalyticsEventBus {
    /**
     * No replay means late collectors miss earlier events; up to 10 extra events are buffered,
     * after which the oldest is dropped rather than suspending.
     */
    private val events = MutableSharedFlow<MixpanelEvent>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val eventFlow: SharedFlow<MixpanelEvent> get() = events.asSharedFlow()

    /**
     * Publishes an event to all listeners
     */
    @JvmStatic
    fun publish(eventName: String, properties: JSONObject?) {
        // With DROP_OLDEST tryEmit never suspends or fails, and with no collectors the event is
        // simply discarded.
        events.tryEmit(MixpanelEvent(eventName, properties))
    }
}
