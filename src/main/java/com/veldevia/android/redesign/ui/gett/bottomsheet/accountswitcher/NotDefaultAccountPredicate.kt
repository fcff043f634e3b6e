package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentItem
import io.reactivex.rxjava3.functions.Predicate

object NotDefaultAccountPredicate :
    Predicate<PaymentItem> {
    fun isNotDefaultAccount(item: PaymentItem): Boolean {
        // Only the default (no explicit choice: NoneSelected) option is rejected; every other option passes. The != comparison uses
        // equals.
        return item.itemViewClick != PaymentOptionClick.NoneSelected
    }

    override fun test(t: PaymentItem): Boolean {
        return isNotDefaultAccount(t)
    }
}
