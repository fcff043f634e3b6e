/*
 * Drawer listener that reports the driver rating popup's appearance to analytics when the drawer
 * opens; touch, close and stop use the interface defaults.
 */
package com.veldevia.android.redesign.ui.customviews

import android.view.MotionEvent
import gett.drawer_sheet.DrawerSheet
import unnamed.AnalyticsEventTracker

class AnalyticsDrawerListener : DrawerSheet.OnDrawerActionListener {

    override fun onDrawerTouch(event: MotionEvent) = super.onDrawerTouch(event)

    override fun onClose() = super.onClose()

    override fun onOpen() {
        AnalyticsEventTracker.getInstance().trackDriverRatingPopupAppears()
    }

    override fun onStop() = super.onStop()

}
