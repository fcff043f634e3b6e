package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.kn

object PairFlagComparator : kn<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {
    override fun a(
        old: Pair<Boolean, UserSettings>,
        new: Pair<Boolean, UserSettings>
    ): Boolean {
        // The settings in second are ignored, so pairs that differ only in their settings count as
        // equal.
        return old.first == new.first
    }
}
