/*
 * Implements Combiner4 by packing its four arguments, which are user settings, two switcher UI
 * params and an event, into one Quadruple in argument order.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import unnamed.Combiner4

object QuadrupleCombiner :
    Combiner4<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>> {
    override fun combine(
        t1: UserSettings,
        t2: PaymentAccountSwitcherUiParams,
        t3: PaymentAccountSwitcherUiParams,
        t4: GettEvent
    ): Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent> {
        // Arguments keep their order, so t1 to t4 land at first to fourth. Because t2 and t3 share
        // a type, swapping them would still compile while silently exchanging the two UI params
        // for every later reader.
        return Quadruple(t1, t2, t3, t4)
    }
}
