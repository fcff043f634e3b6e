/*
 * Supplies the current instant; SystemClock reads the real system time.
 */
package unnamed

import kotlin.time.Instant

interface Clock {
    fun now(): Instant

    object SystemClock : Clock {
        override fun now(): Instant = kotlin.time.Clock.System.now()
    }
}
