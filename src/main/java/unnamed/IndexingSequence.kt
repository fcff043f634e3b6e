package unnamed

import kotlin.collections.IndexedValue

/**
 * A sequence which returns the values from the underlying [sequence] paired with their index.
 * Fails when the index overflows [Int.MAX_VALUE].
 */
class IndexingSequence<out T>(private val sequence: Sequence<T>): Sequence<IndexedValue<T>> {
    /**
     * Each call starts a new iterator, so indices restart at 0 on every traversal.
     */
    override fun iterator(): Iterator<IndexedValue<T>> {
        return object : Iterator<IndexedValue<T>> {
            val iterator = sequence.iterator()
            var index = 0

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): IndexedValue<T> {
                // After Int.MAX_VALUE elements index++ wraps negative, which signals overflow
                // before the element is read.
                val current = index++
                if (current < 0) throw ArithmeticException("Index overflow has happened.")
                return IndexedValue(current, iterator.next())
            }
        }
    }
}
