/*
 * Logs a switch popup action with the shared analytics tracker when invoked.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

object PayInCashPopupAction : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackPopupAction("switch")
    }
}
