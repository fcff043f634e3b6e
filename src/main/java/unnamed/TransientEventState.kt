package unnamed

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

@Stable
class TransientEventState {
    /** Holds at most one pending trigger; a new trigger replaces one not yet consumed */
    val events = Channel<Unit>(
        capacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** Tells whether the content is currently visible */
    val visible = mutableStateOf(false)
}
