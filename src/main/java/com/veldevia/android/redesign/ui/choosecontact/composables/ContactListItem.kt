package com.veldevia.android.redesign.ui.choosecontact.composables

import unnamed.ContactCardData
import unnamed.PermissionItemState

/**
 * An entry of the choose-contact list. Entries of one [group] are shown together, in list order,
 * under their sticky header (a header's group is its label, a contact's the label of its section).
 */
sealed class ContactListItem(val group: String) {

    data class HeaderItem(val key: Int, val label: String) : ContactListItem(label) {
        val headerValue: String
            get() = label
    }

    data class ContactItem(val data: ContactCardData, val section: String) : ContactListItem(section)

    /** The request for contacts access, shown in place of the contacts while access is missing. */
    data class PermissionItem(val itemData: PermissionItemState) : ContactListItem("permission") {
        val data: PermissionItemState
            get() = itemData
    }
}
