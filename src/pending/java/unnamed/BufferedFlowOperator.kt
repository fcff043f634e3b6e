/*
 * Wraps an upstream flow so that channel-based operators can fuse onto it, while its values pass
 * through unchanged.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * [ChannelFlowOperator] that emits the values of the upstream flow unchanged.
 */
internal class BufferedFlowOperator<T>(
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3, // optional channel capacity
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, T>(flow, context, capacity, onBufferOverflow) {

    /**
     * Fusing a buffer or a context change builds a new operator over the same upstream with the
     * merged channel settings.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ChannelFlow<T> =
        BufferedFlowOperator(
            flow = flow,
            context = context,
            capacity = capacity,
            onBufferOverflow = onBufferOverflow
        )

    /**
     * When no channel is needed, values are collected straight from the upstream into the
     * collector.
     */
    override suspend fun flowCollect(collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    /**
     * Stripping the channel operators yields the raw upstream flow.
     */
    override fun dropChannelOperators(): Flow<T> = flow
}
