/*
 * Logs the maximum-stop-points-reached event with the shared analytics tracker when invoked.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker

object MaxStopPointsReachedAction : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackMaxStopPointsReached()
    }
}
