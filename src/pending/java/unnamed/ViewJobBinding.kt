/*
 * Binds a View to a PendingResult job; the volatile field makes setJob's replacement visible to
 * other threads.
 */
package unnamed

import android.view.View

class ViewJobBinding(
    val view: View,
    job: PendingResult<out LoadResult>
) : JobBinding {
    @Volatile
    private var job = job

    fun setJob(job: PendingResult<out LoadResult>) {
        this.job = job
    }
}
