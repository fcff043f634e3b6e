package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.invokeOnCompletion

/**
 * Interrupts [thread] when the attached job is cancelled.
 * It has four states:
 *
 * * 0: initial state; a cancellation will interrupt the [thread].
 * * 1: disposed; a cancellation no longer interrupts the [thread].
 * * 2: a cancellation is interrupting the [thread].
 * * 3: the [thread] has been interrupted.
 */
class ThreadInterruptHandler : JobNode() {
    @Volatile
    private var `_state$volatile` = 0

    @JvmField
    var disposableHandle: DisposableHandle? = null

    @JvmField
    val thread: Thread = Thread.currentThread()

    /**
     * Registers for completion first. If the job is already cancelling, invoke may already have
     * moved the state to 2 or 3, and that is accepted. The 0 to 0 CAS only confirms no change
     * happened. State 1 here fails as illegal.
     */
    fun attachJob(job: Job) {
        disposableHandle = job.invokeOnCompletion(handler = this)
        while (true) { // lock-free loop on state
            when (val state = stateUpdater.get(this)) {
                0 -> if (stateUpdater.compareAndSet(this, 0, 0)) return
                2, 3 -> return
                else -> invalidState(state)
            }
        }
    }

    /**
     * True so that invoke fires when cancellation starts, not only once the job completes.
     */
    override val onCancelling: Boolean get() = true

    override fun invoke(cause: Throwable?) {
        while (true) { // lock-free loop on state
            when (val state = stateUpdater.get(this)) {
                0 -> if (stateUpdater.compareAndSet(this, 0, 2)) break // proceed to interrupt
                1, 2, 3 -> return
                else -> invalidState(state)
            }
        }
        // The interrupt runs outside the CAS. State 2 makes disposeOnce spin until 3 is set, so it
        // never returns while an interrupt may still land.
        thread.interrupt()
        stateUpdater.set(this, 3)
    }

    fun disposeOnce() {
        while (true) { // lock-free loop on state
            when (val state = stateUpdater.get(this)) {
                // Winning 0 to 1 means a later cancellation returns without interrupting, and the
                // completion handler is then removed.
                0 -> if (stateUpdater.compareAndSet(this, 0, 1)) {
                    disposableHandle?.dispose()
                    return
                }
                2 -> {
                    // the interrupt is still being delivered; spin until it is done
                }
                3 -> {
                    Thread.interrupted() // clear the interrupted flag left by the cancellation
                    return
                }
                else -> invalidState(state)
            }
        }
    }

    fun invalidState(state: Int): Nothing = error("Illegal state $state")

    companion object {
        @JvmField
        val stateUpdater: AtomicIntegerFieldUpdater<ThreadInterruptHandler> =
            AtomicIntegerFieldUpdater.newUpdater(ThreadInterruptHandler::class.java, "_state\$volatile")
    }
}
