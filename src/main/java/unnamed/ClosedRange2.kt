/*
 * A closed range over comparable bounds that holds both ends; it is empty when start exceeds
 * endInclusive.
 */
package unnamed

public interface ClosedRange2<T : Comparable<T>> {

    public val start: T

    public val endInclusive: T

    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    public fun isEmpty(): Boolean = start > endInclusive
}
