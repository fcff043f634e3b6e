/*
 * Builds a lazy iterator. Subclasses produce elements in computeNext by calling setNext or
 * setDone. hasNext computes at most one element ahead and caches it until next hands it out.
 */
package unnamed

import java.util.NoSuchElementException

abstract class StateIterator<T> : Iterator<T> {
    private var state: Int = State.NOT_READY
    private var nextValue: T? = null

    // Must call either setNext or setDone.
    protected abstract fun computeNext()

    protected fun setDone() {
        state = State.DONE
    }

    protected fun setNext(value: T) {
        nextValue = value
        state = State.READY
    }

    private fun tryComputeNext(): Boolean {
        // State is set to FAILED first. If computeNext calls neither setter or throws, the
        // iterator stays FAILED, and later hasNext calls throw.
        state = State.FAILED
        computeNext()
        return state == State.READY
    }

    override fun hasNext(): Boolean {
        when (state) {
            State.DONE -> return false
            State.READY -> return true
            State.NOT_READY -> return tryComputeNext()
            else -> {
                throw IllegalArgumentException("hasNext called when the iterator is in the FAILED state.")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        when {
            state == State.READY -> {
                state = State.NOT_READY
                return nextValue as T
            }
            // When state is not DONE, this computes a value on demand, so next works without a
            // prior hasNext.
            state == State.DONE || !tryComputeNext() -> throw NoSuchElementException()
            else -> {
                state = State.NOT_READY
                return nextValue as T
            }
        }
    }

    private object State {
        const val READY: Int = 1
        const val NOT_READY: Int = 0
        const val DONE: Int = 2
        const val FAILED: Int = 3
    }
}
