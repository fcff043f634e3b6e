package com.veldevia.android.redesign.model.popupdata

import gett.drawer_sheet.PopUpData

class PickupConfirmationPopupData : PopUpData() {
    var address: String? = null
    /**
     * Defaults to a no-op, so an unassigned edit button does nothing.
     */
    var editButtonClickListener: () -> Unit = {}
}
