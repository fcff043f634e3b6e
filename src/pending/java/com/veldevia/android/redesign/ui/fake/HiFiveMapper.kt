/*
 * Maps user settings to five values: a support flag, an optional promo link, a promo flag, a
 * feature value and a config visibility flag; HiFiveComparer compares this tuple type.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function

object HiFiveMapper : Function<UserSettings, HiFive<Boolean, String?, Boolean, Boolean, Boolean>> {
    override fun apply(userSettings: UserSettings): HiFive<Boolean, String?, Boolean, Boolean, Boolean> {
        return HiFive(
            userSettings.isSupportEnabled(),
            userSettings.getLinks().getPromoLink().takeIf { it.isNotEmpty() }?.toString(),
            userSettings.isPromoEnabled(),
            userSettings.getFeatures().getOrDefault(false),
            userSettings.getConfig().isVisible(),
        )
    }
}
