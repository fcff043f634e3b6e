package unnamed

import kotlinx.coroutines.channels.SendChannel

/**
 * A [FlowCollector] which emits elements into a [SendChannel].
 *
 * @param T the type of the elements emitted by the flow.
 * @property channel the [SendChannel] to which elements are sent.
 */
class ChannelFlowCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    /**
     * Emits the given [value] into the [channel].
     * Suspends until the [value] is successfully sent to the channel.
     */
    override suspend fun emit(value: T) {
        // Suspends while the channel is full. It throws if the channel is closed for sending.
        return channel.send(value)
    }
}
