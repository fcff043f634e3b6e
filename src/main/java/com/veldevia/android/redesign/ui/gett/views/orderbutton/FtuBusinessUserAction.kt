/*
 * Click handler that reports an FTU click with the business-user flag, then marks the FTU as shown
 * on the app holder.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker
import unnamed.AppHolder

class FtuBusinessUserAction(
    private val isBusinessUser: Boolean
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackFtuClick(isBusinessUser)
        AppHolder.getInstance().markFtuShown()
    }
}
