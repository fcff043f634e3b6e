package unnamed

import com.veldevia.android.legacy.model.CreditCard
import gett.drawer_sheet.PopUpData

/**
 * The order button's payment popup (switch to a credit card, mandatory card, add a company card),
 * which can also show the card currently selected: its title line, the card, and whether to show it.
 */
class CreditCardPopUpData : PopUpData() {
    var cardTitle: String? = null
    var card: CreditCard? = null
    var showCard: Boolean = false
    /** Whether the rider may dismiss the popup (swipe it away) even though a dim tap does not cancel it. */
    var dismissible: Boolean = false
}
