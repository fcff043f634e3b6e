/*
 * Iterates unsigned values from first toward last by a signed step, and yields last itself before
 * it stops.
 */
package unnamed

class IntRangeIterator(first: UInt, last: UInt, step: Int) : Iterator<UInt> {
    private val finalElement: UInt = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * A negative step wraps to a large unsigned value, so adding it subtracts: -1 turns 5 into 4.
     */
    private val step: UInt = step.toUInt()
    /**
     * For an empty range, the first call lands on the throw branch.
     */
    private var next: UInt = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun next(): UInt {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
