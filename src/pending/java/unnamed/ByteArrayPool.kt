/*
 * Reuses byte arrays by keeping returned buffers on a stack under the instance lock while a
 * running size total stays below MAX_CHARS_IN_POOL. Borrowing takes the latest buffer or allocates
 * a new one.
 */
package unnamed

import kotlinx.serialization.json.internal.MAX_CHARS_IN_POOL

internal open class ByteArrayPool {

    private val buffers = ArrayDeque<ByteArray>()
    private var pooledSize: Int = 0

    fun returnBuffer(array: ByteArray) = synchronized(this) {
        if (pooledSize + array.size < MAX_CHARS_IN_POOL) {
            pooledSize += array.size / 2
            buffers.addLast(array)
        }
    }

    fun borrowBuffer(size: Int): ByteArray {
        val buffer = synchronized(this) { buffers.removeLastOrNull()?.also { pooledSize -= it.size / 2 } }
        // A pooled buffer is returned whatever its length. Only a newly allocated buffer has the
        // requested size.
        return buffer ?: ByteArray(size)
    }
}
