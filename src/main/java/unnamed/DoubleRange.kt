/*
 * Closed range of doubles with inclusive bounds, value equality and a start..end string form.
 */
package unnamed

class DoubleRange(override val start: Double, override val endInclusive: Double) : ClosedFloatingPointRange<Double> {
    override fun lessThanOrEquals(a: Double, b: Double): Boolean {
        return a <= b
    }

    override fun contains(value: Double): Boolean {
        return value >= start && value <= endInclusive
    }

    /**
     * Written as a negation so a NaN bound also makes the range empty, since every comparison with
     * NaN is false.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal, so 2.0..1.0 equals 5.0..0.0; hashCode returns -1 for every
        // empty range to stay consistent.
        return other is DoubleRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}
