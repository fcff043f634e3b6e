package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Function
/**
 * Keeps only the FtuPosition; the user settings in the pair are dropped.
 */
internal object PairFirst : Function<Pair<FtuPosition?, UserSettings>, FtuPosition> {
    // An Rx stream carries no null: a missing position fails here, as RxJava's null check would.
    override fun apply(t: Pair<FtuPosition?, UserSettings>): FtuPosition = t.first!!
}
