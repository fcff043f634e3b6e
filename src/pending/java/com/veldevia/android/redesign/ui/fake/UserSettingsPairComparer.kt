package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ItemComparator

// Equality comparer for pairs
object UserSettingsPairComparer : ItemComparator<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {
    override fun equals(
        old: Pair<Boolean, UserSettings>,
        new: Pair<Boolean, UserSettings>
    ): Boolean {
        // Only the flag counts; pairs with differing UserSettings but equal flags compare equal.
        return old.first == new.first
    }
}
