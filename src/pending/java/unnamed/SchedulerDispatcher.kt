/*
 * Coroutine dispatcher that forwards all work to a CoroutineScheduler built from the constructor's
 * pool sizes, keep-alive time and name, and exposes that scheduler as its Executor. dispatchYield
 * submits with fair set to true, while dispatch uses the scheduler's defaults.
 */
package unnamed

import java.util.concurrent.Executor

import kotlinx.coroutines.scheduling.CoroutineScheduler

internal open class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : DispatcherBase() {
    /**
     * Built during construction, so the scheduler exists before any dispatch call.
     */
    private var scheduler = createScheduler()

    override fun dispatch(context: kotlin.coroutines.CoroutineContext, block: Runnable) {
        scheduler.dispatch(block)
    }

    override fun dispatchYield(context: kotlin.coroutines.CoroutineContext, block: Runnable) {
        scheduler.dispatch(block, fair = true)
    }

    override val executor: Executor
        get() = scheduler

    fun createScheduler() =
        CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    /**
     * Passes both flags straight through to the scheduler.
     */
    fun dispatchToScheduler(block: Runnable, context: Boolean, fair: Boolean) {
        scheduler.dispatch(block, context, fair)
    }

}
