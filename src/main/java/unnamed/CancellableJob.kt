/*
 * Adapts a coroutine Job to Cancellable by cancelling that Job.
 */
package unnamed

import kotlinx.coroutines.Job

class CancellableJob(val job: Job) : Cancellable {
    override fun cancel() = job.cancel()
}
