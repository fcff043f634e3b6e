/*
 * When b receives a non-null cause, cancels the held Future without interrupting a task that is
 * already running.
 */
package unnamed

import java.util.concurrent.Future

import kotlinx.coroutines.b

internal class CancelFutureOnCancel(@JvmField val future: Future<*>) : b {
    override fun b(cause: Throwable?) {
        if (cause != null) future.cancel(false)
    }

    override fun toString() = "CancelFutureOnCancel[$future]"
}
