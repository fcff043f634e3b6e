/*
 * Mutable PopUpData holding an optional title and message, CreditCardListItem entries, and a
 * dismissible flag defaulting to true.
 */
package unnamed

import gett.drawer_sheet.PopUpData

import java.util.ArrayList

class SheetPopUpData : PopUpData() {
    var title4: String? = null
    var message: String? = null
    var dismissible: Boolean = true
    var items2: ArrayList<CreditCardListItem> = arrayListOf()
}
