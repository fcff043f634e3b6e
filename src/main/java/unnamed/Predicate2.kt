/*
 * Single-method functional interface, so a Kotlin lambda can implement test directly.
 */
package unnamed

fun interface Predicate<T> {
    fun test(value: T): Boolean
}
