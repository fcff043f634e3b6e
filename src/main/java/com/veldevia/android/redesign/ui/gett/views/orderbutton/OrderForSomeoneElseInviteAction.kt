/*
 * Handler for the invite choice in the order-for-someone-else popup; it only reports the invite
 * with the hashed phone.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

class OrderForSomeoneElseInviteAction(
    private val chosenPhoneHashed: String
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackOrderForSomeoneElseInvite(chosenPhoneHashed)
    }
}
