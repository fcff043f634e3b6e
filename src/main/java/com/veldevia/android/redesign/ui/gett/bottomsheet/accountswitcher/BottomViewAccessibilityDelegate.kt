package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.veldevia.android.databinding.AccountSwitcherBottomLayoutBinding
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.PaymentAccountSwitcherUiParams
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomView

/**
 * Sets the accessibility text of the host from the ui params and the text shown in
 * the business tab title of the layout.
 */
class BottomViewAccessibilityDelegate(
    private val uiParams: PaymentAccountSwitcherUiParams,
    private val bottomView: PaymentAccountSwitcherBottomView,
    private val binding: AccountSwitcherBottomLayoutBinding
) :
    View.AccessibilityDelegate() {
    /**
     * Runs whenever the node info is built, so the business tab title is read fresh each time and
     * the announced text follows its current value.
     */
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        // Defaults are filled in first, so the text set below replaces the default text.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.text = uiParams.getBusinessTabContentDescription(
            bottomView.context,
            binding.businessTabText.text.toString()
        )
    }
}
