/*
 * Adapts a DrawerSheetView to CloseCallbacks, so that onClose dismisses the wrapped sheet view.
 */
package com.veldevia.android.redesign.ui.searchaddress

import gett.drawer_sheet.DrawerSheetView
import unnamed.CloseCallbacks

class BottomSheetCloseCallback(private val view: DrawerSheetView): CloseCallbacks {
    override fun onClose() {
        view.dismiss()
    }

}
