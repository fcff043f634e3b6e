package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two flag and settings pairs by their flag only.
 */
object FlagMatcher : BiPredicate<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {

    override fun test(old: Pair<Boolean, UserSettings>, new: Pair<Boolean, UserSettings>): Boolean =
        matchesFlags(old, new)

    /**
     * Settings changes are ignored; pairs match whenever the company-option flags are equal.
     */
    private fun matchesFlags(old: Pair<Boolean, UserSettings>, new: Pair<Boolean, UserSettings>) =
        old.first == new.first
}
