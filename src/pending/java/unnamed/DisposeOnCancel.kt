package unnamed

// Disposes the handle on cancellation.
class DisposeOnCancel(private val handle: ResourceHandle) : kotlinx.coroutines.b {
    /**
     * Disposes the handle whatever the cause, including null.
     */
    override fun b(cause: Throwable?) = handle.dispose()
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
