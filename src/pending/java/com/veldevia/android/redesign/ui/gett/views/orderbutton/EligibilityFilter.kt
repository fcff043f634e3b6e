/*
 * Passes an FTU position and settings pair only when the app has FTU enabled, the settings offer
 * it and it is not yet shown; the position is ignored.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AppHolder
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Predicate
object EligibilityFilter : Predicate<Pair<FtuPosition, UserSettings>> {
    override fun test(it: Pair<FtuPosition, UserSettings>): Boolean {
        val s = it.second
        return AppHolder.getInstance().isFtuEnabled() && s.isFtuAvailable() && !s.getFtuState().isShown()
    }
}
