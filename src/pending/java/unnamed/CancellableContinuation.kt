package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [Continuation] that can be checked for being [active][isActive] and can be [cancelled][cancel].
 */
public interface CancellableContinuation<in T> : Continuation<T> {
    /**
     * Returns `true` when this continuation is active.
     */
    public val isActive: Boolean
    /**
     * Returns `true` when this continuation has completed.
     */
    public val isCompleted: Boolean
    /**
     * Adds a [handler] for the cancellation of this continuation.
     */
    public fun invokeOnCancellation(handler: (cause: Throwable?) -> Unit)
    /**
     * Tries to resume this continuation with a given value and returns an object token or `null`.
     * The [idempotent] token and the [onCancellation] callback are optional.
     */
    public fun <R: T> tryResume(
        value: R,
        idempotent: Any?,
        onCancellation: TriFunction<Throwable, R, CoroutineContext, Unit>?
    ): Any?
    /**
     * Completes a resume with the [token] returned by [tryResume] or [tryResumeWithException].
     */
    public fun completeResume(token: Any)
    /**
     * Tries to resume this continuation with a given exception and returns an object token or `null`.
     */
    public fun tryResumeWithException(exception: Throwable): Any?
    /**
     * Cancels this continuation with an optional cancellation [cause].
     */
    public fun cancel(cause: Throwable? = null): Boolean

    /**
     * This is an extension on CoroutineDispatcher, so callers need a dispatcher as receiver in
     * scope, for example inside with(dispatcher).
     */
    public fun CoroutineDispatcher.resumeUndispatchedWithException(exception: Throwable)

    /**
     * Unlike tryResume, this returns no token and takes no idempotent value; the onCancellation
     * callback gets the cause, the value and the context, and may be null.
     */
    public fun <R: T> resume(value: R, onCancellation: TriFunction<Throwable, R, CoroutineContext, Unit>?)

    /**
     * This takes T itself rather than a subtype, and like the exception variant it needs a
     * dispatcher receiver.
     */
    public fun CoroutineDispatcher.resumeUndispatched(value: T)
}
