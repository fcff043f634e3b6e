package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.intrinsics.startCoroutineCancellable

/**
 * A coroutine that is created inactive and runs its [block] only once it is started.
 *
 * @param parentContext The context of the parent coroutine.
 * @param block The coroutine block to execute.
 */
internal class CoroutineStarter(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) : UnhandledExceptionJob(parentContext, active = false) {
    // The block is created without being started; it is started from onStart
    private val continuation = block.createCoroutineUnintercepted(receiver = this, completion = this)

    /**
     * Runs when the inactive job is first started. The block never runs before this, and it starts
     * cancellably.
     */
    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }
}
