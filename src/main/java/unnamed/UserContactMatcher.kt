/*
 * Two contact triples match only when all three nullable parts are equal, and two nulls at the
 * same position count as equal.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

/*
 * This class is used to compare if contact is changed.
 */
object UserContactMatcher : BiPredicate<Triple<String?, String?, String?>, Triple<String?, String?, String?>> {

    override fun test(old: Triple<String?, String?, String?>, new: Triple<String?, String?, String?>): Boolean =
        matchesUserContact(old, new)

    private fun matchesUserContact(old: Triple<String?, String?, String?>, new: Triple<String?, String?, String?>) =
        old.first == new.first && old.second == new.second && old.third == new.third
}
