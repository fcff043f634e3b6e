/*
 * Unwraps a payment view state into its switcher UI params, either by calling extractData directly
 * or by using the object as an RxJava map function whose apply delegates to it.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentViewState
import io.reactivex.rxjava3.functions.Function

object AccountDataExtractor :
    Function<PaymentViewState, PaymentAccountSwitcherUiParams> {
    fun extractData(paramsData: PaymentViewState): PaymentAccountSwitcherUiParams {
        // Precondition: the state must be a DataState, because any other subtype throws
        // ClassCastException here, so a DataState predicate has to filter the stream first.
        return (paramsData as PaymentViewState.DataState).paymentAccountSwitcherUiParams
    }

    override fun apply(t: PaymentViewState): PaymentAccountSwitcherUiParams {
        return extractData(t)
    }
}
