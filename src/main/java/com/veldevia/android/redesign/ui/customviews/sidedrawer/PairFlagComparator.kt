/*
 * Compares two flag and settings pairs, treating them as equal whenever their Boolean flags match.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate

object PairFlagComparator : BiPredicate<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {
    override fun test(
        old: Pair<Boolean, UserSettings>,
        new: Pair<Boolean, UserSettings>
    ): Boolean {
        // The UserSettings halves are ignored, so settings changes that keep the same flag count
        // as equal.
        return old.first == new.first
    }
}
