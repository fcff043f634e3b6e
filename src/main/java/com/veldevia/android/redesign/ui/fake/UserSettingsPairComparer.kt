/*
 * Judges two pairs equal by their Boolean alone.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

// Equality comparer for pairs
object UserSettingsPairComparer : ItemComparator<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {
    override fun test(
        old: Pair<Boolean, UserSettings>,
        new: Pair<Boolean, UserSettings>
    ): Boolean {
        // The UserSettings half is ignored, so changed settings with an unchanged flag still count
        // as equal.
        return old.first == new.first
    }
}
