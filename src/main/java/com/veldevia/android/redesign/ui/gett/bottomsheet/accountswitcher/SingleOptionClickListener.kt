/*
 * Handles a single click on one payment option by logging it and emitting a
 * SingleOptionClickParams on the view model's single-option stream. The params carry the option
 * this listener was built with and the tab state read at click time.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel
import android.view.View
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.SingleOptionClickParams
import unnamed.Logger
import unnamed.OnClickBase

class SingleOptionClickListener(
    private val viewModel: PaymentAccountSwitcherBottomViewModel,
    private val click: PaymentOptionClick,
    private val uiParams: PaymentAccountSwitcherUiParams
) :
    OnClickBase() {
    override fun onSingleClick(v: View) {
        Logger.log("SingleOption onSingleClick")
        // The two tab fields come from different flags: tabType is "private" only when the private
        // tab is selected and "business" otherwise, while isBusiness mirrors the business tab flag
        // directly. Both flags are read when the click happens, not when the listener is built.
        viewModel.singleOptionSubject.onNext(
            SingleOptionClickParams(
                click = click,
                tabType = if (uiParams.privateTab.isTabSelected) "private" else "business",
                isBusiness = uiParams.businessTab.isTabSelected
            )
        )
    }
}
