package unnamed

import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactTypeChooserItemSelected

/**
 * A submit of the contact details screen: which chooser segment was selected ("someone else" or
 * "me") and the params of the screen it was made on.
 */
data class ContactSelection(
    val selectedType: ContactTypeChooserItemSelected,
    val params: ContactScreenParams,
)
