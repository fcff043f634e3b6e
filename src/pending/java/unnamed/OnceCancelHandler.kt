/*
 * Cancellation node that runs its handler at most once, even when notifyCancelled is called
 * concurrently.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

private class OnceCancelHandler(
    private val handler: (cause: Throwable?) -> Unit
) : ChildHandleNode() {
    
    @Volatile
    private var `_invoked$volatile` = 0
    
    override val isCancelling: Boolean
        get() = true

    /**
     * Invokes the handler at most once.
     */
    override fun notifyCancelled(cause: Throwable?) {
        // The atomic 0-to-1 swap succeeds for one caller only; later or racing calls see 1 and
        // skip the handler.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler(cause)
        }
    }
    
    companion object {
        /**
         * The updater finds the volatile int by this exact field name string.
         */
        val invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler::class.java, "_invoked\$volatile")
    }
}
