package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import io.reactivex.rxjava3.functions.Function

object HiFiveMapper :
    Function<Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>, HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>> {
    fun toHiFive(it: Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>): HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent> {
        // Flattens the pair into five fields. The String goes first, then the quadruple's first to fourth
        // in order. Both UiParams fields share a type, so swapping them would still compile while
        // the downstream fields would silently exchange.
        return HiFive(
            it.first,
            it.second.first,
            it.second.second,
            it.second.third,
            it.second.fourth
        )
    }

    override fun apply(t: Pair<String, Quadruple<UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent>>): HiFive<String, UserSettings, PaymentAccountSwitcherUiParams, PaymentAccountSwitcherUiParams, GettEvent> {
        return toHiFive(t)
    }
}
