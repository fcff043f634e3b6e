/*
 * Passes a coroutine's outcome to a ResultCallback: a non-null value goes to onSuccess, null to
 * onDispose, and a failure or cancellation to onError. Anything the callback throws or refuses
 * goes to the Rx undeliverable-exception handler.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.rx3.handleUndeliverableException
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
class RxSingleCoroutine<T : Any>(
    parentContext: CoroutineContext,
    private val subscriber: ResultCallback<T>
) : AbstractCoroutine<T?>(parentContext, initParentJob = false, active = true) {
    override fun onCompleted(value: T?) {
        try {
            if (value == null) subscriber.onDispose()
            else subscriber.onSuccess(value)
        } catch (e: Throwable) {
            handleUndeliverableException(e, context)
        }
    }

    /**
     * When onError returns true the error counts as delivered; if it returns false or throws, the
     * cause, with any thrown error added as suppressed, goes to the handler.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        try {
            if (subscriber.onError(cause)) {
                return
            }
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
        handleUndeliverableException(cause, context)
    }
}
