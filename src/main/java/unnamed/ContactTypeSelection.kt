package unnamed

import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactTypeChooserItemSelected

/** The contact-type chooser's answer ([selectedItem]: me or someone else) on the contact screen with [params]. */
data class ContactTypeSelection(
    val selectedItem: ContactTypeChooserItemSelected,
    val params: ContactScreenParams
)
