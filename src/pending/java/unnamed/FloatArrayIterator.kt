/*
 * Steps through a float array from index zero, returning one element per b call.
 */
package unnamed

import java.util.NoSuchElementException

class FloatArrayIterator(private val array: FloatArray) : iQ0() {

    private var position = 0

    override fun hasNext(): Boolean {
        return position < array.size
    }

    override fun b(): Float {
        return try {
            array[position++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that position stays at array.size after the failed read.
            position--
            throw NoSuchElementException(e.message)
        }
    }
}
