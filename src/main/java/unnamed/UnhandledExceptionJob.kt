/*
 * A coroutine without a result, attached to its parent job, that reports its failures through the
 * context's exception handling.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

@OptIn(InternalCoroutinesApi::class)
open class UnhandledExceptionJob(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, true, active) {
    /**
     * Returning true tells the job machinery that the exception was handled.
     */
    public override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
