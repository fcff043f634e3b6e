/*
 * Lazily yields elements of the wrapped sequence through a fresh source iterator per call. hasNext
 * and next share one lookahead slot, so either may be called first.
 */
package unnamed

/** Yields elements of [sequence] until the first one that does not match [predicate]. */
internal class FilteredSequence2<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> {
        class FilteredIterator : Iterator<T> {

            private val source = sequence.iterator()

            /**
             * -1 means no lookahead yet, 1 means item holds a ready element, and 0 means finished;
             * 0 is never reset, so one rejected element ends iteration for good.
             */
            private var state = -1

            private var item: T? = null

            private fun advance() {
                if (source.hasNext()) {
                    val item = source.next()
                    // For 1, 2, 5, 3 with x < 4, this yields 1 and 2, and 3 is never reached.
                    if (predicate(item)) {
                        this.item = item
                        state = 1
                        return
                    }
                }
                state = 0
            }

            override fun hasNext(): Boolean {
                if (state == -1) advance()
                return state == 1
            }

            override fun next(): T {
                if (state == -1) advance()
                if (state == 0) throw NoSuchElementException()
                val result = item
                item = null
                state = -1
                @Suppress("UNCHECKED_CAST")
                return result as T
            }
        }

        return FilteredIterator()
    }
}
