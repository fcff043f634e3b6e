/*
 * Flattens a triple whose first element is a result-state and settings pair, the shape
 * SettingsPairMapper emits, into a Quadruple ordered result state, settings, then the two
 * Booleans.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function
import unnamed.ResultState

object QuadrupleMapper :
        Function<Triple<Pair<ResultState, UserSettings>, Boolean, Boolean>, Quadruple<ResultState, UserSettings, Boolean, Boolean>> {
    override fun apply(it: Triple<Pair<ResultState, UserSettings>, Boolean, Boolean>):
            Quadruple<ResultState, UserSettings, Boolean, Boolean> =
            Quadruple(it.first.first, it.first.second, it.second, it.third)
}
