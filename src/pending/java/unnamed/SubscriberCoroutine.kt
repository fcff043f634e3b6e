/*
 * Coroutine whose completion calls the subscriber's a() and whose failure goes to b(cause), with
 * anything not taken sent to handleUndeliverableException.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.rx3.handleUndeliverableException
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
private class SubscriberCoroutine(parentContext: CoroutineContext, private val subscriber: kU) : AbstractCoroutine<Unit>(parentContext, false, true) {
    override fun onCompleted(value: Unit) {
        try {
            subscriber.a()
        } catch (t: Throwable) {
            handleUndeliverableException(t, context)
        }
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        try {
            // A true result ends handling, while a false result or a throw sends the cause, with
            // any thrown error suppressed into it, on to the undeliverable handler.
            if (subscriber.b(cause))
                return
        } catch (t: Throwable) {
            cause.addSuppressed(t)
        }
        handleUndeliverableException(cause, context)
    }
}
