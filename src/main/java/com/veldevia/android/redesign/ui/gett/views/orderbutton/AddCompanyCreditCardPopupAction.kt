/*
 * Records the add-company-credit-card click with the shared analytics tracker when invoked.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

object AddCompanyCreditCardPopupAction : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackAddCompanyCreditCardClick()
    }
}
