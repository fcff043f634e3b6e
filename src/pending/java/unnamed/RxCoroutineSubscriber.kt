/*
 * Coroutine that passes its outcome to an RxSubscriber: a result goes to onSuccess and a
 * cancellation cause goes to tryOnError. A throwing onSuccess, or a cause the subscriber does not
 * accept, goes to handleUndeliverableException.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.rx3.handleUndeliverableException

class RxCoroutineSubscriber<T : Any>(
    parentContext: CoroutineContext,
    val subscriber: RxSubscriber<T>
) : AbstractCoroutine<T>(parentContext, false, true) {

    override fun onCompleted(value: T) {
        try {
            subscriber.onSuccess(value)
        } catch (ex: Throwable) {
            handleUndeliverableException(ex, context)
        }
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        val delivered = try {
            subscriber.tryOnError(cause)
        } catch (e: Throwable) {
            // The subscriber's own exception is kept on the cause as suppressed, and the cause is
            // then treated as undelivered.
            cause.addSuppressed(e)
            false
        }
        if (!delivered) {
            handleUndeliverableException(cause, context)
        }
    }
}
