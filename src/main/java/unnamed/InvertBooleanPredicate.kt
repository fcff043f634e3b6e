/*
 * Filter that passes false values and drops true ones.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object InvertBooleanPredicate : RxPredicate<Boolean> {
    override fun test(t: Boolean) = negate(t)

    fun negate(it: Boolean) = !it
}
