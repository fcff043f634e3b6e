package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParamsData
import io.reactivex.rxjava3.functions.Predicate

object DataStateMatcher :
    Predicate<PaymentAccountSwitcherUiParamsData> {
    fun isDataState(paramsData: PaymentAccountSwitcherUiParamsData): Boolean {
        // Only the Data subtype passes; every other state of the params data is rejected.
        return paramsData is PaymentAccountSwitcherUiParamsData.Data
    }

    override fun test(t: PaymentAccountSwitcherUiParamsData): Boolean {
        return isDataState(t)
    }
}
