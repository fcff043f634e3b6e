/*
 * Drawer listener that forwards each drawer touch event to the rating data's dim-touch callback;
 * open, close and stop use the interface defaults.
 */
package com.veldevia.android.redesign.ui.customviews

import android.view.MotionEvent
import gett.drawer_sheet.DrawerSheet
import unnamed.RatingPopUpData

class MotionEventListener(private val ratingData: RatingPopUpData) : DrawerSheet.OnDrawerActionListener {
    override fun onDrawerTouch(event: MotionEvent) {
        ratingData.dimTouchListener.invoke(event)
    }

    override fun onClose() = super.onClose()

    override fun onOpen() = super.onOpen()

    override fun onStop() = super.onStop()
}
