/*
 * Filter that passes true values unchanged and drops false ones.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IdentityBooleanPredicate : RxPredicate<Boolean> {
    override fun test(t: Boolean) = isPassed(t)

    fun isPassed(passed: Boolean) = passed
}
