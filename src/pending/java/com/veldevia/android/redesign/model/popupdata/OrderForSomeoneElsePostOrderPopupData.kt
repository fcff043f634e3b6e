package com.veldevia.android.redesign.model.popupdata

import gett.drawer_sheet.PopUpData

class OrderForSomeoneElsePostOrderPopupData : PopUpData() {
    var title : String? = null
    var subtitle : String? = null
    var message : String? = null
    /**
     * Both listeners default to no-ops, so taps before assignment do nothing.
     */
    var trackRideButtonClickListener : () -> Unit = {}
    var bookingToolsButtonClickListener : () -> Unit = {}
}
