package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionClick
import com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherBottomViewModel.PaymentOptionItem
import io.reactivex.rxjava3.functions.Predicate

object NotDefaultAccountPredicate :
    Predicate<PaymentOptionItem> {
    fun isNotDefaultAccount(item: PaymentOptionItem): Boolean {
        // Only the Default option is rejected; every other option passes. The != comparison uses
        // equals.
        return item.paymentOptionClick != PaymentOptionClick.Default
    }

    override fun test(t: PaymentOptionItem): Boolean {
        return isNotDefaultAccount(t)
    }
}
