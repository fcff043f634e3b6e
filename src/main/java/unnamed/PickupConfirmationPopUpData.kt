package unnamed

import gett.drawer_sheet.PopUpData

/**
 * The popup that asks the rider to confirm the pickup point (bad GPS accuracy, a nearby or a far
 * pickup), with the picture of the pickup from the category media.
 */
class PickupConfirmationPopUpData : PopUpData() {
    var imageUrl: String? = null
    /** The pickup address line shown under the title ("street, name"). */
    var address: String? = null
    /** Run when the rider taps the edit action to change the pickup. */
    var onEditClick: () -> Unit = {}
    /** Label of the neutral (edit) button; 0 shows none. */
    var neutralTextRes: Int = 0
}
