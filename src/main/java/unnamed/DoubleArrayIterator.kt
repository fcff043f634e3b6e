/*
 * Iterates a DoubleArray by index. Reading past the end undoes the increment and throws
 * NoSuchElementException.
 */
package unnamed

import java.util.NoSuchElementException

class DoubleArrayIterator(val values: DoubleArray) : DoubleIterator() {
  private var index = 0

  override fun nextDouble(): Double {
    try {
      return values[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
      index--
      throw NoSuchElementException(e.message)
    }

  }

  override fun hasNext(): Boolean {
    return index < values.size
  }
}
