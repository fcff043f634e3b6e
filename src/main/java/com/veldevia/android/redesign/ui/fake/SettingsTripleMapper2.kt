/*
 * Maps UserSettings to (has primary company id, drawer business text, settings).
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object SettingsTripleMapper2 : Function<UserSettings, Triple<Boolean, String?, UserSettings>> {
    /**
     * Null media, null text or empty text all yield null.
     */
    override fun apply(it: UserSettings) =
        Triple(
            it.getUser().hasPrimaryCompanyId(),
            it.getSlideDrawerMedia()?.business.orEmpty().let { text -> if (text.isEmpty()) null else text },
            it
        )
}
