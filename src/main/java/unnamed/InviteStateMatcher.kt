/*
 * Invite states are a flag and a nullable menu text, and they match only when both parts are
 * equal.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two invite states.
 */
object InviteStateMatcher : BiPredicate<Pair<Boolean, String?>, Pair<Boolean, String?>> {

    override fun test(old: Pair<Boolean, String?>, new: Pair<Boolean, String?>): Boolean =
        matchesInviteState(old, new)

    /**
     * Two null texts count as equal.
     */
    private fun matchesInviteState(old: Pair<Boolean, String?>, new: Pair<Boolean, String?>) =
        old.first == new.first && old.second == new.second
}
