package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Keeps only the FtuPosition; the user settings in the pair are dropped.
 */
internal object PairFirst : ub1<Pair<FtuPosition?, UserSettings>, FtuPosition?> {
    override fun apply(t: Pair<FtuPosition?, UserSettings>): FtuPosition? = t.first
}
