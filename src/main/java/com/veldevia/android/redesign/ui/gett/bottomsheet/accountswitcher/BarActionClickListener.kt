/*
 * Handles a single click on the bar action button by logging it and then pushing the name of the
 * selected tab to the view model's done stream.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel
import android.view.View
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import unnamed.Logger
import unnamed.OnClickBase

class BarActionClickListener(
    private val viewModel: PaymentAccountSwitcherBottomViewModel,
    private val uiParams: PaymentAccountSwitcherUiParams
) :
    OnClickBase() {
    override fun onSingleClick(v: View) {
        Logger.log("barActionButton onSingleClick")
        // Only the private tab flag is read, so when it is unselected the value sent is
        // "business", whatever the business tab flag holds.
        viewModel.doneSubject.onNext(if (uiParams.privateTab.isTabSelected) "private" else "business")
    }
}
