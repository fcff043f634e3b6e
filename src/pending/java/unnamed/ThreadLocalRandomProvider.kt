/*
 * Draws random numbers from the calling thread's ThreadLocalRandom, so threads never share one
 * generator.
 */
package unnamed

import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomProvider : LocationResult2() {

    /**
     * The result lies in [from, until), with until excluded; from must be less than until.
     */
    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun asJavaRandom(): java.util.Random = ThreadLocalRandom.current()
}
