/*
 * Packs four values into one Quadruple in argument order, serving as RxJava's four-source combine
 * function.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function4

object QuadrupleCombiner : Function4<UserSettings, CategoryMedia,
        ChargeState, ChargeState,
        Quadruple<UserSettings, CategoryMedia, ChargeState, ChargeState>> {
    override fun apply(
        t1: UserSettings,
        t2: CategoryMedia,
        t3: ChargeState,
        t4: ChargeState
    ): Quadruple<UserSettings, CategoryMedia, ChargeState, ChargeState> {
        // The two ChargeState values differ only by position, so swapping their sources swaps the
        // third and fourth fields.
        return Quadruple(t1, t2, t3, t4)
    }
}
