package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuationImpl

/**
 * Completed continuation state holding the result together with the optional cancellation handlers
 * and the cancel cause.
 */
internal data class CompletedContinuation<R>(
    @JvmField internal val result: R,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: TriFunction<Throwable, R, CoroutineContext, Unit>? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * Cancelled exactly when a cancel cause has been stored.
     */
    val isCancelled: Boolean get() = cancelCause != null

    /**
     * Invokes the cancellation handlers.
     */
    fun callCancelHandlers(cont: CancellableContinuationImpl<*>, cause: Throwable) {
        // cancelHandler runs first, then onCancellation with the stored result. Each runs only if
        // set.
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause, result) }
    }
}
