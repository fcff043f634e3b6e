package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

/**
 * Treats two user states as equal when the login flag, phone and cost limit match; the settings
 * reference is not compared.
 */
object UserStateDiff : ItemComparator<Quadruple<Boolean, String?, String, UserSettings>, Quadruple<Boolean, String?, String, UserSettings>> {
    /**
     * The fourth slot (settings) is ignored, so new settings with the same three values count as
     * unchanged.
     */
    override fun test(
        old: Quadruple<Boolean, String?, String, UserSettings>,
        new: Quadruple<Boolean, String?, String, UserSettings>
    ): Boolean =
        old.first == new.first && old.second == new.second && old.third == new.third
}
