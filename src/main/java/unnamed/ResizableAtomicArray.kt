/*
 * Growable atomic-reference array; each call reads the volatile array field once, and out-of-range
 * writes copy into a bigger array, then publish it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

internal class ResizableAtomicArray<T>(initialLength: Int) {

  @Volatile
  private var array: AtomicReferenceArray<T?> = AtomicReferenceArray<T?>(initialLength)

  fun size(): Int = array.length()

  fun get(index: Int): T? {
    val array = this.array
    return if (index < array.length()) array.get(index) else null
  }

  fun set(index: Int, value: T?) {
    val array = this.array
    val oldSize = array.length()
    if (index < oldSize) {
      array.set(index, value)
      return
    }
    // Grows to the larger of index+1 and double the old size: size 4 with index 5 gives 8; index
    // 20 gives 21.
    val newArray = AtomicReferenceArray<T?>((index + 1).coerceAtLeast(oldSize * 2))
    for (i in 0 until oldSize) {
      newArray.set(i, array.get(i))
    }
    newArray.set(index, value)
    this.array = newArray
  }
}
