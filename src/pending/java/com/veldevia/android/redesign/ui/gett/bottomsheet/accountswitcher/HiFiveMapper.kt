package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import io.reactivex.rxjava3.functions.Function

object HiFiveMapper :
    Function<Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>, HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>> {
    fun toHiFive(it: Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>): HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent> {
        // Flattens the pair into five fields. The String goes first, then the quadruple's t1 to t4
        // in order. Both UiParams fields share a type, so swapping them would still compile while
        // the downstream fields would silently exchange.
        return HiFive(
            it.first,
            it.second.t1,
            it.second.t2,
            it.second.t3,
            it.second.t4
        )
    }

    override fun apply(t: Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>): HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent> {
        return toHiFive(t)
    }
}
