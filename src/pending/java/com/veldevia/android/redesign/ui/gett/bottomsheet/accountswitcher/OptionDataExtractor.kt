package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParamsData
import io.reactivex.rxjava3.functions.Function

object OptionDataExtractor :
    Function<PaymentAccountSwitcherUiParamsData, PaymentAccountSwitcherUiParams> {
    fun extractData(paramsData: PaymentAccountSwitcherUiParamsData): PaymentAccountSwitcherUiParams {
        // Precondition: paramsData must be Data. Any other state throws ClassCastException, so
        // callers must first check for Data.
        return (paramsData as PaymentAccountSwitcherUiParamsData.Data).uiParams
    }

    override fun apply(t: PaymentAccountSwitcherUiParamsData): PaymentAccountSwitcherUiParams {
        return extractData(t)
    }
}
