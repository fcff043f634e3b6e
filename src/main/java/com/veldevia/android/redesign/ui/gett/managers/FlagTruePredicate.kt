package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that checks if the boolean flag in a Pair<Boolean, UserSettings> is true.
 */
object FlagTruePredicate : Predicate<Pair<Boolean, UserSettings>> {

    /**
     * Checks whether the boolean flag is set.
     *
     * @param pair The Pair<Boolean, UserSettings> to test.
     * @return true if the boolean flag is true, false otherwise.
     */
    override fun test(pair: Pair<Boolean, UserSettings>): Boolean {
        // The settings half is never read; only the flag decides whether the pair passes.
        return pair.first
    }
}
