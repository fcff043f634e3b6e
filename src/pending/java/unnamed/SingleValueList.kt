/*
 * Presents one value as a read-only list of size one. Its get returns the value only at the stored
 * index and null at any other index, and its set always throws.
 */
package unnamed

class SingleValueList<T : Any>(val value: T, val index: Int) :
    AbstractReadOnlyList<T>() {

    override val size: Int
        get() = 1

    override fun set(index: Int, value: T) {
        throw IllegalStateException()
    }

    override fun get(index: Int): T? {
        return if (index == this.index) {
            value
        } else {
            null
        }
    }

    /**
     * Each call builds a fresh iterator that yields the value once and then throws
     * NoSuchElementException.
     */
    override fun iterator(): Iterator<T> {
        class SingleValueIterator : Iterator<T> {
            private var pending = true

            override fun hasNext(): Boolean {
                return pending
            }

            override fun next(): T {
                if (pending) {
                    pending = false
                    return value
                } else {
                    throw NoSuchElementException()
                }
            }
        }
        return SingleValueIterator()
    }
}
