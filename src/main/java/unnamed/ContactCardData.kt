package unnamed

import com.veldevia.android.redesign.ui.choosecontact.PhoneItem

/**
 * A contact as the choose-contact list shows it: id, initials, name, the first phone number (the
 * line under the name), all its phone numbers to choose from, its uuid (analytics names the
 * contact by its hash), whether it is the chosen one, and what a tap on the row does.
 */
data class ContactCardData(
    val id: Long,
    val initials: String,
    val name: String,
    val phoneNumber: String,
    val phones: List<PhoneItem>,
    val uuid: String,
    val isSelected: Boolean = false,
    val onClick: (ContactCardData) -> Unit = {},
)
