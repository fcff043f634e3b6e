/*
 * Keeps released char arrays for reuse, under a lock on the instance. recycle keeps an array only
 * while the pooled total stays below MAX_CHARS_IN_POOL. take hands out a pooled array, or a new
 * CharArray(size) when the pool call gives null.
 */
package unnamed

import kotlinx.serialization.json.internal.MAX_CHARS_IN_POOL

public open class CharArrayPool {

    protected val pool: kotlin.collections.e<CharArray> = kotlin.collections.e()
    private var pooledSize = 0

    public fun recycle(array: CharArray) {
        synchronized(this) {
            if (pooledSize + array.size < MAX_CHARS_IN_POOL) {
                pooledSize += array.size
                pool.addLast(array)
            }
        }
    }

    public fun take(size: Int): CharArray = synchronized(this) {
        pool.o()?.also {
            pooledSize -= it.size
        }
    } ?: CharArray(size)
}
