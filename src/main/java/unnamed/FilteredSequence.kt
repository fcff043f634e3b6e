/*
 * Wraps a sequence and yields it without its leading run of items for which the predicate holds.
 * Once the first failing item is found, that item and every later one pass through unchecked. The
 * skip runs lazily, on the first hasNext or next call of each iterator.
 */
package unnamed

class FilteredSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()

        // -1: leading items not skipped yet, 1: nextItem holds the first kept item, 0: skipping done
        var dropState: Int = -1
        var nextItem: T? = null

        // Skips leading items for which the predicate holds
        private fun drop() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (!predicate(item)) {
                    nextItem = item
                    dropState = 1
                    return
                }
            }
            dropState = 0
        }

        override fun hasNext(): Boolean {
            if (dropState == -1) {
                drop()
            }
            return dropState == 1 || iterator.hasNext()
        }

        override fun next(): T {
            if (dropState == -1) {
                drop()
            }
            if (dropState == 1) {
                @Suppress("UNCHECKED_CAST")
                val result = nextItem as T
                nextItem = null
                dropState = 0
                return result
            }
            return iterator.next()
        }
    }
}
