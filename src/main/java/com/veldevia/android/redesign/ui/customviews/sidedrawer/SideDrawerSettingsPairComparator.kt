/*
 * Treats two (Boolean, UserSettings) pairs as equal whenever their Boolean flags match, so a
 * change only in UserSettings never counts as a difference.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.BiPredicate as EqualityCheck

object SideDrawerSettingsPairComparator :
    EqualityCheck<Pair<Boolean, UserSettings>, Pair<Boolean, UserSettings>> {

    override fun test(
        o: Pair<Boolean, UserSettings>,
        n: Pair<Boolean, UserSettings>
    ): Boolean = o.first == n.first
}
