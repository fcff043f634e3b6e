package unnamed

import com.veldevia.android.redesign.utils.Contact
import gett.drawer_sheet.PopUpData

/**
 * The pop-up that shows one contact with a call button (ContactDetailsDrawerSheet): the contact,
 * what picking its number does, and how the sheet closes. A sheet without a contact or without
 * [onContactSelected] shows nothing.
 */
class ContactDetailsPopUpData : PopUpData() {
    var contact: Contact? = null

    /** Called with the phone number when the call button is tapped. */
    var onContactSelected: ((phoneNumber: String) -> Unit)? = null

    /** Id of the passenger the contact belongs to; null when unknown. */
    var userId: String? = null

    /** Whether a touch on the dimmed area closes the sheet. */
    var dismissOnTouch: Boolean = false

    /** Run when the sheet reports its action. */
    var onAction: () -> Unit = {}

    /** Run when the close button closes the sheet, before it is dismissed. */
    var onClosed: (() -> Unit)? = null
}
