/*
 * Flattens settings paired with two flags into a Triple: settings first, then the inner pair's
 * first flag, then its second.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsFlattener : Function<Pair<UserSettings, Pair<Boolean, Boolean>>, Triple<UserSettings, Boolean, Boolean>> {
    override fun apply(it: Pair<UserSettings, Pair<Boolean, Boolean>>): Triple<UserSettings, Boolean, Boolean> {
        return Triple(it.first, it.second.first, it.second.second)
    }
}
