package unnamed

import gett.drawer_sheet.PopUpData

/**
 * The "ride sent" sheet after an order for someone else: a subtitle, the tracking link with what a
 * tap on it does, and the booking-tools line with what a tap on that does.
 */
class RideSentPopUpData : PopUpData() {
    var subtitle: String? = null
    var bookingToolsText: String? = null
    var url: String? = null
    var onUrlClick: () -> Unit = {}
    var onBookingToolsClick: () -> Unit = {}
}
