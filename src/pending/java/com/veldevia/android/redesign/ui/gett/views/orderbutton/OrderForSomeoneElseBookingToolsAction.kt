package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

/**
 * Records the popup choice first, then asks the view to open booking tools.
 */
class OrderForSomeoneElseBookingToolsAction(
    private val chosenPhoneHashed: String,
    private val model: ConfirmOrderButtonViewModel
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackOrderForSomeoneElsePopupAction("booking_tools", chosenPhoneHashed)
        model.openBookingToolsEvent().postValue(true)
    }
}
