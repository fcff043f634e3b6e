package com.veldevia.android.redesign.model.popupdata

import android.view.View
import gett.drawer_sheet.PopUpData

class OrderForSomeoneElsePostOrderPopupData : PopUpData() {
    override var title : String? = null
    var subtitle : String? = null
    var message : String? = null
    /**
     * Both listeners default to no-ops, so taps before assignment do nothing.
     */
    var trackRideButtonClickListener : () -> Unit = {}
    var bookingToolsButtonClickListener : () -> Unit = {}

    // The button texts, the tracking link and the close listener the post-order sheets show and
    // run. Nothing in this tree sets them yet, so the sheets hide those buttons until a caller
    // fills them in.
    var trackRideButtonText : String? = null
    var trackRideButtonSubtitle : String? = null
    var trackRideLink : String? = null
    var bookingToolsButtonText : String? = null
    var closeButtonText : String? = null
    var closeButtonClickListener : View.OnClickListener? = null
}
