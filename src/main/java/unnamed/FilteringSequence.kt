package unnamed

/**
 * A sequence that returns elements from the underlying [sequence] that either match or do not match
 * the result of calling the [predicate].
 *
 * @param sequence The underlying sequence used by this [FilteringSequence].
 * @param sendWhen If `true`, elements are sent when the [predicate] returns true. Otherwise, elements
 * are sent if the [predicate] returns false.
 * @param predicate A closure used to test values before sending them on.
 */
@Suppress("UNCHECKED_CAST")
internal class FilteringSequence<T> internal constructor(
    private val sequence: Sequence<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean,
) : Sequence<T> {

    /**
     * Returns an iterator over elements of this sequence.
     */
    override fun iterator(): Iterator<T> = FilteredIterator()

    private inner class FilteredIterator : Iterator<T> {

        // One delegate per iterator, so each iteration walks the underlying sequence afresh.
        private val delegate: Iterator<T> = sequence.iterator()

        // -1 means not yet looked ahead, 0 means exhausted, 1 means nextItem holds a match.
        private var nextState: Int = -1
        private var nextItem: T? = null

        private fun calcNext() {
            while (delegate.hasNext()) {
                val item = delegate.next()
                // Keeps an item only when the predicate result equals sendWhen, so false inverts
                // the filter.
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            // Repeated hasNext calls reuse the pending item instead of consuming more elements.
            if (nextState == -1) calcNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            // Unchecked cast rather than !!, because T may itself be nullable.
            val result = nextItem as T
            // Clears the reference so a returned item is not retained.
            nextItem = null
            nextState = -1
            return result
        }
    }
}
