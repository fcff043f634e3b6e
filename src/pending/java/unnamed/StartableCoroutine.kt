/*
 * Coroutine whose body is created unstarted and only begins, cancellably, when onStart runs.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

import kotlinx.coroutines.intrinsics.startCoroutineCancellable

private class StartableCoroutine<T>(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> T
) : AbstractCoroutine2<T>(parentContext, false) {
    /**
     * This coroutine is both the block's receiver scope and its completion, so the block's result
     * completes it.
     */
    private val continuation = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }
}
