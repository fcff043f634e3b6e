package com.veldevia.android.redesign.model.popupdata

import android.view.MotionEvent
import androidx.annotation.StyleRes
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData

class PickupConfirmationPopupData : PopUpData() {
    var address: String? = null
    /**
     * Defaults to a no-op, so an unassigned edit button does nothing.
     */
    var editButtonClickListener: () -> Unit = {}

    // The texts and text appearances of the pickup-confirmation sheet (PickupConfirmationDrawerSheet).
    // Nothing in this tree creates this popup yet, so they keep their empty values (null / 0 = the
    // view's own appearance) until a producer sets them.
    @StyleRes var titleStyle: Int = 0
    var content: String? = null
    @StyleRes var contentStyle: Int = 0
    var positiveButtonText: String? = null
    @StyleRes var positiveButtonStyle: Int = 0
    var label: String? = null
    @StyleRes var labelStyle: Int = 0
    var negativeButtonText: String? = null
    @StyleRes var negativeButtonStyle: Int = 0

    /** The sheet's open mode; the popup's [openMode]. */
    var drawerState: DrawerSheet.OpenMode
        get() = openMode
        set(value) {
            openMode = value
        }

    /** Runs on the back key while the sheet is shown. */
    var onBackPressedListener: () -> Unit = {}

    /** Runs on the sheet's drawer action. */
    var onDrawerAction: () -> Unit = {}

    /** Runs on a touch of the sheet's drawer. */
    var onDrawerTouch: (MotionEvent) -> Unit = {}

    private var mapCleanupAction: () -> Unit = {}

    /** The sheet hands over how to remove its map, so the holder of the data can do it. */
    fun setMapCleanupAction(action: () -> Unit) {
        mapCleanupAction = action
    }

    /** Removes the sheet's map (does nothing before the sheet has set its cleanup action). */
    fun cleanupMap() {
        mapCleanupAction()
    }
}
