/*
 * Mutable pop-up payload holding an optional credit card, display text and an editability flag.
 */
package unnamed

import com.veldevia.android.legacy.model.CreditCard
import gett.drawer_sheet.PopUpData

class PaymentPopUpData : PopUpData() {
    var creditCard: CreditCard? = null
    var text = ""
    var isEditable = false
}
