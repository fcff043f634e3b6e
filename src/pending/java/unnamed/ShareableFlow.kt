/*
 * Wraps a ListFlow as a read-only flow. Collection and the replay cache go straight to the wrapped
 * flow, and fusing with a context, capacity or overflow policy goes through fuseSharedFlow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.fuseSharedFlow

private class ShareableFlow<T>(
    flow: ListFlow<T>, private val job: Job?
) : ListFlow<T>, FlowOutput<T>, Fuseable<T> {
    val flow: ListFlow<T> = flow

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return fuseSharedFlow(context, capacity, onBufferOverflow)
    }

    override val replayCache: List<T> get() = flow.replayCache
    override suspend fun collect(collector: FlowCollector<T>) = flow.collect(collector)
}
