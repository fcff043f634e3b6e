/*
 * Declares a three-argument function type with contravariant parameters and a covariant result.
 */
package unnamed

interface TriFunction<in P1, in P2, in P3, out R> : Function<R> {

    fun invoke(p1: P1, p2: P2, p3: P3): R
}
