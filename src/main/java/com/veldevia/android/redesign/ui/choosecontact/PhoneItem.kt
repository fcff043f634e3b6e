package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.utils.PhoneWithType

/**
 * One phone number of a contact, offered when the contact has several: the number, its type
 * (a ContactsContract phone type) and what choosing it does (gets the contact's id and the number).
 */
data class PhoneItem(
    val contactId: Long,
    val number: String,
    val type: Int,
    val onClick: (Long, String) -> Unit,
) {
    companion object Factory {
        fun create(contactId: Long, phone: PhoneWithType, onClick: (Long, String) -> Unit): PhoneItem =
            PhoneItem(contactId, phone.phoneNumber, phone.phoneType, onClick)
    }
}
