/*
 * Growable short buffer that starts with the given array's contents and appends at position. It
 * grows the array when needed, and backingArray returns a copy trimmed to position.
 */
package unnamed

private class ShortArrayBuilder(
    bufferWithData: ShortArray
) : GrowableBuffer<ShortArray>() {
    private var buffer = bufferWithData
    override var position = bufferWithData.size
        private set

    init {
        ensureCapacity(10)
    }

    override val backingArray: ShortArray
        get() = buffer.copyOf(position)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least twice the current size, so size 10 with 11 required becomes 20.
            buffer = buffer.copyOf(maxOf(requiredCapacity, buffer.size * 2))
        }
    }

    fun append(c: Short) {
        ensureCapacity()
        buffer[position] = c
        position += 1
    }
}
