/*
 * Marks a point in time as an Instant tied to a Clock and measures durations against it. b gives
 * the difference from the clock's current value to instant, and a gives the difference from
 * another mark to this one. Both compute through nanosBetween, which returns Duration.c() for
 * equal instants and applies L to the difference when either instant is infinite.
 */
package unnamed

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration

class InstantTimeMark(val instant: Instant, private val clock: Clock) : kotlin.time.a {

    override fun a(other: kotlin.time.a): Duration = nanosSince(other)

    override fun b(): Duration = nanosBetween(clock.now(), instant)

    private val Instant.isInfinite: Boolean
        get() = i(1.toDuration(DurationUnit.SECONDS)) == this || i((-1).toDuration(DurationUnit.SECONDS)) == this

    private fun nanosBetween(instant1: Instant, instant2: Instant): Duration = when {
        instant1 == instant2 -> Duration.c()
        instant1.isInfinite || instant2.isInfinite -> (instant1 - instant2).L(Double.POSITIVE_INFINITY)
        else -> instant1 - instant2
    }

    /**
     * Only another InstantTimeMark with an equal clock is accepted. Any other mark throws, so
     * differences are never taken across clocks.
     */
    private fun nanosSince(mark: kotlin.time.a): Duration = when (mark) {
        is InstantTimeMark -> when (mark.clock) {
            clock -> nanosBetween(instant, mark.instant)
            else -> throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $mark")
        }
        else -> throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $mark")
    }

    /**
     * Equal marks need both the same clock and the same instant. Hashing on instant alone stays
     * consistent with this.
     */
    override fun equals(other: Any?): Boolean = other is InstantTimeMark && clock == other.clock && instant == other.instant

    override fun hashCode(): Int = instant.hashCode()

    override fun toString(): String = "InstantTimeMark($instant, $clock)"
}
