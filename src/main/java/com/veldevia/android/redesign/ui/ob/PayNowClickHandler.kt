/*
 * Ignores the Disposable it receives, records a pay_now button-click analytics event and then
 * pushes a Loading status into the view model's pay button subject.
 */
package com.veldevia.android.redesign.ui.ob

import io.reactivex.rxjava3.disposables.Disposable
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

class PayNowClickHandler(private val model: OutstandingBalanceActivityViewModel) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Analytics.getInstance().trackOutstandingBalanceButtonClicked("pay_now")
        model.payBtnStatusSubject.onNext(OutstandingBalanceActivityViewModel.PayButtonStatus.Loading())
    }
}
