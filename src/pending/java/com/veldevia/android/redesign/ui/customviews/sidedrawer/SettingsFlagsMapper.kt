/*
 * Reads three payment flags from the settings half of an action and settings pair.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction
import io.reactivex.rxjava3.functions.Function
object SettingsFlagsMapper : Function<Pair<DrawerAction, UserSettings>, Triple<Boolean, Boolean, Boolean>> {
    override fun apply(t: Pair<DrawerAction, UserSettings>): Triple<Boolean, Boolean, Boolean> {
        // The DrawerAction half is ignored; the triple holds isPayWithGettEnabled,
        // hasPaymentMethod queried with false, and the region's wallet flag, in that order.
        return t.second.run {
            Triple(isPayWithGettEnabled(), getPaymentProfile().hasPaymentMethod(false), getRegionSettings().isWalletEnabled())
        }
    }
}
