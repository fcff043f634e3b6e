/*
 * Forwards every ValueFlow member to the wrapped flow, adds the FlowOutput and Fuseable roles, and
 * applies state-flow fusion rules.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.fuseStateFlow

class StateFlowWrapper<T>(
    flow: ValueFlow<T>,
    private val job: Job?,
) : ValueFlow<T> by flow, FlowOutput<T>, Fuseable<T> {
    /**
     * fuseStateFlow builds the resulting flow from this wrapper and the given context, capacity
     * and overflow policy.
     */
    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ItemFlow<T> = fuseStateFlow(context, capacity, onBufferOverflow)
}
