package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.j

/**
 * A channel that can be cancelled and read through a [ReceiveChannel].
 */
@DeprecatedApi
public interface CancellableChannel<E> : j<E> {
    /**
     * Cancels this channel with an optional cancellation [cause].
     */
    public fun cancel(cause: CancellationException?)

    /**
     * Returns a [ReceiveChannel] for this channel.
     */
    public fun toReceiveChannel(): ReceiveChannel<E>
}
