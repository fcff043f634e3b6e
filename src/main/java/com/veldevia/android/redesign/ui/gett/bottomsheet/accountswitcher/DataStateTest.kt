/*
 * Checks that a payment view state is a DataState, exposed both as a plain method and as an RxJava
 * test.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentViewState
import io.reactivex.rxjava3.functions.Predicate

object DataStateTest :
    Predicate<PaymentViewState> {
    fun isDataState(paramsData: PaymentViewState): Boolean {
        // No field is read, only the runtime type, which is the precondition of the extractors'
        // cast.
        return paramsData is PaymentViewState.DataState
    }

    override fun test(t: PaymentViewState): Boolean {
        return isDataState(t)
    }
}
