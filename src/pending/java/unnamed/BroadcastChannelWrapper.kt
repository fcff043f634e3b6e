/*
 * Adapts a BroadcastChannelImpl to CancellableChannel by forwarding each member to the wrapped
 * channel, which holds all the state; the wrapper adds no logic of its own.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BroadcastChannelImpl
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel

@DeprecatedApi
class BroadcastChannelWrapper<E>(val channel: BroadcastChannelImpl<E>) : CancellableChannel<E> {
    /**
     * The no-argument form builds a new BroadcastChannelImpl with the argument -1 instead of
     * taking one from the caller.
     */
    constructor() : this(BroadcastChannelImpl<E>(-1))

    override val onSend: TypedMarker2<E, kotlinx.coroutines.channels.j<E>>
        get() = channel.onSend

    override fun invokeOnClose(handler: (Throwable?) -> Unit) {
        channel.invokeOnClose(handler)
    }

    override val isClosedForSend: Boolean
        get() = channel.isClosedForSend

    override fun close(cause: Throwable?): Boolean {
        return channel.close(cause)
    }

    override fun cancel(cause: CancellationException?) {
        channel.cancel(cause)
    }

    /**
     * Delegates to channel.q() and returns its result unchanged.
     */
    override fun toReceiveChannel(): ReceiveChannel<E> {
        return channel.q()
    }

    @DeprecatedApi
    override fun offer(element: E): Boolean {
        return channel.offer(element)
    }

    /**
     * Suspends for as long as the wrapped channel's send suspends.
     */
    override suspend fun send(element: E) {
        channel.send(element)
    }

    /**
     * Unlike send, trySend does not suspend; it reports success, failure or closure in the
     * returned ChannelResult.
     */
    override fun trySend(element: E): ChannelResult<Unit> {
        return channel.trySend(element)
    }
}
