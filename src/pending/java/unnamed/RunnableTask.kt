/*
 * Wraps a Runnable as a QueuedTask that carries a submission time and task context. Running it
 * runs the block, and toString shows the block's class, hex address, time and context.
 */
package unnamed

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.scheduling.taskContextString

class RunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: Boolean
) : QueuedTask(submissionTime, taskContext) {
    override fun run() {
        block.run()
    }

    override fun toString(): String {
        return "Task[" + block.classSimpleName + '@' + block.hexAddress + ", " + submissionTime + ", " + taskContext.taskContextString() + ']';
    }
}
