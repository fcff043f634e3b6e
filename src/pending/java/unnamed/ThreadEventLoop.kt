/*
 * Event loop whose getThread returns the thread supplied at construction.
 */
package unnamed

internal class ThreadEventLoop(private val thread: Thread) : EventLoop() {
    override fun getThread(): Thread = thread
}
