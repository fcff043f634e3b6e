package unnamed

import java.util.concurrent.CompletionException
import java.util.function.BiFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes [cont] when the future it is attached to completes, passing on the cause of a
 * [CompletionException] instead of the wrapper itself.
 */
internal class CompletableFutureContinuation<T : Any>(
    @JvmField @Volatile var cont: Continuation<T?>?,
) : BiFunction<T?, Throwable?, Unit> {

    fun complete(result: T?, exception: Throwable?) {
        // A null cont makes completion a no-op, so clearing cont detaches the continuation from
        // the future.
        val continuation = cont ?: return

        if (exception == null) {
            continuation.resume(result)
            return
        }

        // Only one level is unwrapped; a CompletionException without a cause is passed on itself.
        val ex = if (exception is CompletionException) exception.cause ?: exception else exception
        continuation.resumeWithException(ex)
    }

    override fun apply(result: T?, ex: Throwable?) {
        complete(result, ex)
    }
}
