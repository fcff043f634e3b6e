package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Passes only false values; a true value is filtered out.
 */
object NotBooleanPredicate : rp2<Boolean> {
    fun negate(it: Boolean) = !it
    override fun test(t: Boolean) = negate(t)
}
