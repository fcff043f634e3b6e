package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Passes only false values; a true value is filtered out.
 */
object InvertBooleanPredicate : rp2<Boolean> {
    override fun test(t: Boolean) = negate(t)

    fun negate(it: Boolean) = !it
}
