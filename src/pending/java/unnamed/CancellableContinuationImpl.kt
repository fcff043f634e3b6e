/*
 * A coroutine that wraps another continuation and hands its final state back through
 * recoverResult, which turns that state into a Result for the wrapped continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.recoverResult
import kotlinx.coroutines.internal.resumeCancellableWith

internal open class CancellableContinuationImpl<in T : Any>(
    context: CoroutineContext, uCont: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), StackFrame {
    @JvmField
    val continuation = uCont

    /**
     * Resumes through the continuation's interceptor using cancellable resumption.
     */
    override fun E(state: Any?) {
        continuation.intercepted().resumeCancellableWith(recoverResult(state, continuation))
    }

    /**
     * Resumes the wrapped continuation directly, without going through its interceptor.
     */
    override fun N0(state: Any?) {
        continuation.resumeWith(recoverResult(state, continuation))
    }

    public open fun onCancellation() {
    }

    /**
     * Reports the wrapped continuation as the caller frame when it is a StackFrame, and supplies
     * no stack element of its own.
     */
    final override val callerFrame: StackFrame? get() = continuation as? StackFrame
    final override fun getStackTraceElement(): StackTraceElement? = null
    final override fun m0(): Boolean = true
}
