/*
 * Two phone states match only when the enabled flag and the nullable pay-with-app text are both
 * equal, and two null texts count as equal.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two phone states.
 */
object PhoneStateMatcher : BiPredicate<Pair<Boolean, String?>, Pair<Boolean, String?>> {

    override fun test(old: Pair<Boolean, String?>, new: Pair<Boolean, String?>): Boolean =
        matchesPhoneState(old, new)

    private fun matchesPhoneState(old: Pair<Boolean, String?>, new: Pair<Boolean, String?>) =
        old.first == new.first && old.second == new.second
}
