/*
 * Flattens a pair of a Quadruple and a Boolean into one HiFive, keeping the Quadruple's four
 * fields in order and appending the Boolean as the fifth.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerHiFiveMapper : MapFunction<
    Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>,
    HiFive<Boolean, String?, String, UserSettings, Boolean>> {

    /**
     * No field is changed or checked; for example ((true, null, "card", s), false) becomes (true,
     * null, "card", s, false).
     */
    override fun apply(
        t: Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>
    ): HiFive<Boolean, String?, String, UserSettings, Boolean> =
        HiFive(
            t.first.first,
            t.first.second,
            t.first.third,
            t.first.fourth,
            t.second
        )
}
