/*
 * Keeps one EventLoop per thread in a named thread-local and creates it on first demand.
 */
package unnamed

import kotlinx.coroutines.createEventLoop
import kotlinx.coroutines.internal.commonThreadLocal

/**
 * Holds the [EventLoop] of the current thread.
 */
internal object ThreadLocalEventLoop {
    private val threadLocalEventLoop = commonThreadLocal<EventLoop>(NamedThreadLocalFactory("ThreadLocalEventLoop"))

    internal fun getEventLoopOrNull(): EventLoop? = threadLocalEventLoop.get()

    internal fun getOrCreateEventLoop(): EventLoop {
        // Creates and stores a loop only when none is set, so later calls on the same thread reuse
        // it.
        return threadLocalEventLoop.get() ?: createEventLoop().also { threadLocalEventLoop.set(it) }
    }

    internal fun resetEventLoop() {
        // After clearing, the next getOrCreateEventLoop call on this thread builds a fresh loop.
        threadLocalEventLoop.set(null)
    }

    internal fun setEventLoop(eventLoop: EventLoop) {
        threadLocalEventLoop.set(eventLoop)
    }
}
