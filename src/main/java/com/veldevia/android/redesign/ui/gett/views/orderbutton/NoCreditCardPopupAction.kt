/*
 * Logs an add_card popup action with the shared analytics tracker when invoked.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

object NoCreditCardPopupAction : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackPopupAction("add_card")
    }
}
