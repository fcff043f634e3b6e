package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

/**
 * Treats two phone number tuples as equal when their phone strings match.
 */
object PhoneNumberDiff : ItemComparator<Pair<String, UserSettings>, Pair<String, UserSettings>> {
    /**
     * Only the phone string is compared; a changed settings instance alone is not a change.
     */
    override fun test(old: Pair<String, UserSettings>, new: Pair<String, UserSettings>): Boolean =
        old.first == new.first
}
