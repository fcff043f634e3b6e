package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Passes only true values.
 */
object IdentityBooleanPredicate : rp2<Boolean> {
    override fun test(t: Boolean) = isPassed(t)

    fun isPassed(passed: Boolean) = passed
}
