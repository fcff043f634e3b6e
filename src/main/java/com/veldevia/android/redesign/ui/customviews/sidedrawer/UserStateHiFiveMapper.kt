/*
 * Appends a trailing Boolean to a login-flag, phone, cost-limit and settings quadruple, giving one
 * five-slot value.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

/**
 * Merges the base drawer state with the ride flag into a single HiFive.
 */
object UserStateHiFiveMapper : Function<Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>, HiFive<Boolean, String?, String, UserSettings, Boolean>> {
    /**
     * The quadruple keeps slots one to four in order and the pair's Boolean becomes slot five.
     */
    override fun apply(it: Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>): HiFive<Boolean, String?, String, UserSettings, Boolean> =
        HiFive(it.first.first, it.first.second, it.first.third, it.first.fourth, it.second)
}
