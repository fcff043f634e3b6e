package com.veldevia.android.redesign.extentions

import android.view.View
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer

/**
 * Whether the drawer that hosts this view may be dragged open: the nearest GettDrawer above the
 * view takes it as its bottom sheet's draggable flag. A view outside a drawer changes nothing.
 */
fun View.setDrawerExpandable(expandable: Boolean) {
    var parentView = parent
    while (parentView != null && parentView !is GettDrawer) {
        parentView = parentView.parent
    }
    parentView?.setBottomSheetDraggable(expandable)
}
