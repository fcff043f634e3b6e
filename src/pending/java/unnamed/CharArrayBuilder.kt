/*
 * The array passed in is treated as already full: size starts at its length, and appends go after
 * it. Whenever data runs short, it is replaced by a larger copy.
 */
package unnamed

/**
 * Growable char buffer; builds a copy trimmed to the number of chars held.
 */
class CharArrayBuilder(bufferWithData: CharArray) : PrimitiveCharArrayBuilder<CharArray>() {

    private var data: CharArray = bufferWithData

    private var size = data.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            val ar = data
            // New length is the larger of double the old length and the required size: length 4
            // needing 10 gives 10, and length 8 needing 10 gives 16.
            data = ar.copyOf(maxOf(ar.size * 2, requiredCapacity))
        }
    }

    override fun getCapacity(): Int = size

    fun append(value: Char) {
        ensureCapacity()
        data[getCapacity()] = value
        size = getCapacity() + 1
    }

    override fun getBackingArray(): CharArray = data.copyOf(getCapacity())
}
