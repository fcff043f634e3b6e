/*
 * Shows or refreshes an SPS popup. If the activity's drawer sheet already holds an
 * SPSSessionDrawerSheetView, the data updates the popup in place; otherwise a new popup is shown.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.customviews.SPSSessionDrawerSheetView
import com.veldevia.android.redesign.ui.gett.GettActivity
import gett.drawer_sheet.PopUpData
import unnamed.Logger

internal class ConnectUiSpsPopupLambda(
    private val context: GettActivity
) : (PopUpData?) -> Unit {
    override fun invoke(popUpData: PopUpData?) {
        Logger.log("onShowSpsPopup")
        val contentView = context.drawerSheet?.getContentView()
        val spsDrawerView = contentView as? SPSSessionDrawerSheetView
        if (spsDrawerView != null) {
            // Posting defers the update to the view's UI queue. Null popup data does nothing in
            // either branch.
            spsDrawerView.post { popUpData?.let { context.updatePopUp(it) } }
        } else {
            popUpData?.let { context.showPopUp(it, 11) }
        }
    }
}
