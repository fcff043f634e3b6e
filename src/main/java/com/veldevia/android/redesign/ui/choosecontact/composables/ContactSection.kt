/*
 * Models rows of a contact list: headers, contact entries and a contact-access row, each carrying
 * a section string.
 */
package com.veldevia.android.redesign.ui.choosecontact.composables

import unnamed.ContactAccessState
import unnamed.ContactItemData

sealed class ContactSection(val section: String) {
    data class Header(val id: Int, val title: String) : ContactSection(title)

    data class ListItem(val listItem: ContactItemData, val itemSection: String) : ContactSection(itemSection)

    /**
     * Uses a fixed section label rather than one taken from a field.
     */
    internal data class ContactAccess(val contactAccessState: ContactAccessState) : ContactSection("ContactAccess")
}
