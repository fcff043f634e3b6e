package unnamed

// Passes the parent job's cancellation on to the child continuation.
class ChildJobNode(
    @JvmField val child: kotlinx.coroutines.c<*>
) : CancelHandler() {
    override fun isCancelling(): Boolean = true

    override fun notifyCancelled(cause: Throwable?) {
        // The given cause is ignored. The child receives a value computed from job.
        child.O(child.x(job))
    }
}
