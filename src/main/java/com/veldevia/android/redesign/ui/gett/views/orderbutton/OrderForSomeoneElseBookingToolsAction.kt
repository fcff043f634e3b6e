/*
 * Handler for the booking-tools choice in the order-for-someone-else popup: it records the choice
 * with the hashed phone, then opens the booking tools web screen.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import unnamed.AnalyticsTracker

class OrderForSomeoneElseBookingToolsAction(
    private val chosenPhoneHashed: String,
    private val model: ConfirmOrderButtonViewModel
) : () -> Unit {
    override fun invoke() {
        // Tracking runs before navigation, so the event is logged even if opening the screen
        // throws.
        AnalyticsTracker.getInstance().trackOrderForSomeoneElsePopupAction("booking_tools", chosenPhoneHashed)
        // The screen opens through the view model's host (as ConfirmOrderButtonViewModel's popup does).
        model.composeState.openActivity(ScreenDestination.BookingToolsScreen(WebViewScreenType.BOOKING_TOOLS))
    }
}
