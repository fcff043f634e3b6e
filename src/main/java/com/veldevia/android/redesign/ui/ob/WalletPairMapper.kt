/*
 * Keeps the pay button status and replaces the user settings with their obScreenMedia texts, so
 * downstream code receives the status with only those screen texts rather than all settings.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ObTexts
import io.reactivex.rxjava3.functions.Function

object WalletPairMapper :
        Function<Pair<OutstandingBalanceActivityViewModel.PayButtonStatus, UserSettings>, Pair<OutstandingBalanceActivityViewModel.PayButtonStatus, ObTexts>> {
    override fun apply(it: Pair<OutstandingBalanceActivityViewModel.PayButtonStatus, UserSettings>): Pair<OutstandingBalanceActivityViewModel.PayButtonStatus, ObTexts> =
        Pair(it.first, it.second.obScreenMedia)
}
