package unnamed

import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData

/**
 * Popup data of the flight-tracking offset sheet (FlightTrackingOffsetDrawerSheet): the choices,
 * the one preselected, the button texts and what confirming or declining does. [title] is the
 * sheet's title (PopUpData.title).
 */
class FlightTrackingOffsetPopUpData(
    val offsets: List<FlightTrackingOffset>,
    val defaultOffset: FlightTrackingOffset,
    val confirmButtonText: String? = null,
    val negativeButtonText: String? = null,
    val onOffsetConfirmed: ((FlightTrackingOffset) -> Unit)? = null,
    val onNegativeClick: (() -> Unit)? = null,
) : PopUpData() {
    /** How high the sheet opens: the popup's openMode, which the host sheet reads when it opens. */
    var drawerState: DrawerSheet.OpenMode
        get() = openMode
        set(value) {
            openMode = value
        }
}
