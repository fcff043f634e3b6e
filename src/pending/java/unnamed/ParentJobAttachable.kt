package unnamed

/**
 * Can be attached to a parent job.
 */
@InternalApi
interface ParentJobAttachable : kotlinx.coroutines.h {
    /**
     * Called with the job that should act as this object's parent.
     */
    fun attachToParentJob(parentJob: CancellableJob)
}
