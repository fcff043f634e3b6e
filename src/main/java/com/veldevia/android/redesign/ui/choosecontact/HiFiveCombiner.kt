/*
 * Flattens a nested pair into a HiFive of the screen params plus the four Quadruple values, so
 * later steps read five flat fields. The Boolean in the inner pair is dropped.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function
object HiFiveCombiner : Function<Pair<Pair<Boolean, ChooseContactScreenParams?>,
        Quadruple<UserSettings?, CategoryMedia, ChargeState, ChargeState>?>,
        HiFive<ChooseContactScreenParams?, UserSettings?, CategoryMedia,
                ChargeState, ChargeState>> {
    override fun apply(
        it :Pair<Pair<Boolean, ChooseContactScreenParams?>,
                Quadruple<UserSettings?, CategoryMedia, ChargeState, ChargeState>?>
    ): HiFive<ChooseContactScreenParams?, UserSettings?, CategoryMedia, ChargeState, ChargeState> {

        // The Quadruple must be non-null or !! throws NullPointerException, while the params may
        // stay null. Order is kept: user settings, media, then the two charge states as given.
        return HiFive(it.first.second,
            it.second!!.first,
            it.second!!.second,
            it.second!!.third,
            it.second!!.fourth)
    }
}
