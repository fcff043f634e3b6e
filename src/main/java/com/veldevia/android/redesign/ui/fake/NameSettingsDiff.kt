/*
 * Compares name and settings pairs by the name string alone, so settings changes that leave the
 * name unchanged count as equal.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object NameSettingsDiff : ItemComparator<Any, Any> {

    override fun test(old: Any, new: Any): Boolean {
        old as Pair<String, UserSettings>
        new as Pair<String, UserSettings>

        return old.first == new.first
    }
}
