/*
 * Passes only when every wrapped predicate passes, so an empty list passes every value.
 */
package unnamed

class AllPredicate<T>(private val predicates: List<Predicate2<in T>>) : Predicate2<T> {
    override fun test(value: T) = predicates.all { it.test(value) }
}
