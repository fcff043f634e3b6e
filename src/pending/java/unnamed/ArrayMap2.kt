/*
 * Sparse list from integer keys to non-null values, held in a growable array where a null slot
 * means no entry.
 */
package unnamed

internal class ArrayMap2<T : Any>(
    private var items: Array<Any?>,
    override var size: Int,
) : AbstractReadOnlyList<T>() {

    override operator fun set(i: Int, value: T) {
        ensureCapacity(i)
        // Size counts occupied slots only, so overwriting an existing value leaves it unchanged.
        if (items[i] == null) {
            size = size + 1
        }
        items[i] = value
    }

    /**
     * Doubles until past i: with 20 slots and i = 50, 20 becomes 40 then 80.
     */
    private fun ensureCapacity(i: Int) {
        if (items.size <= i) {
            var newSize = items.size
            do {
                newSize *= 2
            } while (newSize <= i)
            items = items.copyOf(newSize)
        }
    }

    /**
     * Keys beyond the array return null instead of throwing.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun get(key: Int): T? = items.getOrNull(key) as T?

    override fun iterator(): Iterator<T> = object : AbstractIterator<T>() {
        private var index = -1
        override fun computeNext() {
            // Skips null slots, so iteration yields stored values in ascending key order.
            do {
                index++
            } while (index < items.size && items[index] == null)
            if (index >= items.size) {
                done()
                return
            }
            @Suppress("UNCHECKED_CAST")
            setNext(items[index] as T)
        }
    }

    constructor() : this(arrayOfNulls(20), 0)

    companion object
}
