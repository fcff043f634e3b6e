/*
 * Holds a mutable integer size, exposed both as a JVM field and through a getter.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class SizeHolder : Payment2() {
    @JvmField
    var size: Int = 0

    fun getSize(): Int {
        return size
    }
}
