/*
 * Treats two settings triples as equal when their boolean and nullable string match, ignoring the
 * UserSettings.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object SettingsTripleEqualityChecker :
    ItemComparator<Triple<Boolean, String?, UserSettings>, Triple<Boolean, String?, UserSettings>> {

    /**
     * Triples differing only in UserSettings therefore count as equal; two null strings match each
     * other.
     */
    override fun test(
        old: Triple<Boolean, String?, UserSettings>,
        new: Triple<Boolean, String?, UserSettings>
    ) = old.first == new.first && old.second == new.second

}
