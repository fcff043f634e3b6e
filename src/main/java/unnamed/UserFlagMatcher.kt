package unnamed

import com.veldevia.android.legacy.model.User
import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two flag and user pairs by their flag and the user's email.
 */
object UserFlagMatcher : BiPredicate<
    Pair<Boolean, User?>, Pair<Boolean, User?>
> {

    override fun test(old: Pair<Boolean, User?>, new: Pair<Boolean, User?>): Boolean =
        matchesUserFlag(old, new)

    /**
     * Users are compared by email only; two null users, or equal emails, match.
     */
    private fun matchesUserFlag(old: Pair<Boolean, User?>, new: Pair<Boolean, User?>) =
        old.first == new.first && old.second?.email == new.second?.email
}
