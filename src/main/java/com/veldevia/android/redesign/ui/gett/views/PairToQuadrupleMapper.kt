/*
 * Flattens ((home-screen flag, UI-mode flag, Unit), settings) into one Quadruple in the same
 * order, so the switchMap in HomePromotionRowViewModel can destructure four values; for example
 * ((true, false, Unit), s) becomes (true, false, Unit, s).
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function as Mapper

object PairToQuadrupleMapper : Mapper<Pair<Triple<Boolean, Boolean, Unit>, UserSettings>, Quadruple<Boolean, Boolean, Unit, UserSettings>>{
    override fun apply(it: Pair<Triple<Boolean, Boolean, Unit>, UserSettings>): Quadruple<Boolean, Boolean, Unit, UserSettings> {
        return Quadruple<Boolean, Boolean, Unit, UserSettings>(
                it.first.first,
                it.first.second,
                it.first.third,
                it.second
        )
    }
}
