/*
 * Holds either one Contact or none as a serializable sealed type, and contactOrNull turns it back
 * into a nullable Contact.
 */
package com.veldevia.android.redesign.model.streamdataholders

import com.veldevia.android.redesign.utils.Contact
import java.io.Serializable

sealed class ContactData : Serializable {

    data class Data(val contact: Contact) : ContactData()

    data object Empty : ContactData()

    val contactOrNull: Contact?
        get() = when (this) {
            is Data -> this.contact
            is Empty -> null
        }
}
