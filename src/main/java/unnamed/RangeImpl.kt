package unnamed

/**
 * A range of comparable values from [start] up to, but not including, [endExclusive].
 */
open class OpenRangeImpl<T : Comparable<T>>(start: T, endExclusive: T) : OpenEndRange<T> {

    override val start: T = start
    override val endExclusive: T = endExclusive

    /**
     * Checks whether the specified [other] object is equal to this range.
     */
    override fun equals(other: Any?): Boolean {
        // Only other OpenRangeImpl instances can compare equal.
        if (other !is OpenRangeImpl<*>) return false

        // Any two empty ranges are equal, for example 5..<5 and 9..<2.
        return isEmpty() && other.isEmpty() ||
                start == other.start && endExclusive == other.endExclusive
    }

    /**
     * Returns a hash code value of the range.
     */
    override fun hashCode(): Int {
        // All empty ranges hash to -1, matching equals.
        return if (isEmpty()) -1 else (31 * start.hashCode() + endExclusive.hashCode())
    }

    /**
     * Returns a string representation of the range.
     */
    override fun toString(): String = "$start..<$endExclusive"
}
