/*
 * Two payment note states match only when the nullable menu text and the note limit number are
 * both equal.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two payment note states.
 */
object PaymentNoteMatcher : BiPredicate<Pair<String?, Int>, Pair<String?, Int>> {

    override fun test(old: Pair<String?, Int>, new: Pair<String?, Int>): Boolean =
        matchesPaymentNote(old, new)

    private fun matchesPaymentNote(old: Pair<String?, Int>, new: Pair<String?, Int>) =
        old.first == new.first && old.second == new.second
}
