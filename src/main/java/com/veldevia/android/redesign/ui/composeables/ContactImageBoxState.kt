/*
 * Holds the inputs of a contact image box as five Compose state holders, so any UI that reads them
 * recomposes when one is written. Callers either pass their own holders to the constructor or wrap
 * plain values with create. Equality, hashing and the text form all use the same five holders.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * @param nameInitials the first letters of the user's name.
 * @param photoUrl The URL of the contact's photo.
 * @param contactId The contact's id.
 * @param initialsTextStyle The text style of the initials.
 * @param showError Whether the error state is shown.
 */
class ContactImageBoxState(
    val photoUrl: MutableState<String> = mutableStateOf(""),
    val nameInitials: MutableState<String> = mutableStateOf(""),
    val contactId: MutableState<Long> = mutableLongStateOf(0),
    val initialsTextStyle: MutableState<ContactImageBoxInitialsTextStyleState> = mutableStateOf(ContactImageBoxInitialsTextStyleState.SubtitlePrimary),
    val showError: MutableState<Boolean> = mutableStateOf(false),
) {
    companion object {
        /**
         * Wraps each plain value in a new holder, so separate calls never share state; contactId
         * uses the primitive long variant, like the constructor default.
         */
        fun create(
            photoUrl: String = "",
            nameInitials: String = "",
            contactId: Long = 0,
            initialsTextStyle: ContactImageBoxInitialsTextStyleState = ContactImageBoxInitialsTextStyleState.SubtitlePrimary,
            showError: Boolean = false,
        ): ContactImageBoxState {
            // Arguments are positional: photoUrl and nameInitials are both String, so swapping
            // them would still compile.
            return ContactImageBoxState(
                mutableStateOf(photoUrl),
                mutableStateOf(nameInitials),
                mutableLongStateOf(contactId),
                mutableStateOf(initialsTextStyle),
                mutableStateOf(showError)
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactImageBoxState) return false
        // Compares the holder objects with ==, so the result follows each MutableState's own
        // equality rather than reading the held values.
        return photoUrl == other.photoUrl &&
                nameInitials == other.nameInitials &&
                contactId == other.contactId &&
                initialsTextStyle == other.initialsTextStyle &&
                showError == other.showError
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals uses, with Int overflow wrapping; for field hashes a,
        // b, c, d, e the result is (((a*31+b)*31+c)*31+d)*31+e.
        var result = photoUrl.hashCode()
        result = 31 * result + nameInitials.hashCode()
        result = 31 * result + contactId.hashCode()
        result =
            31 * result + initialsTextStyle.hashCode()
        result = 31 * result + showError.hashCode()
        return result
    }

    override fun toString(): String {
        // Each template inserts the holder's own toString, not a value read from it.
        return "ContactImageBoxState(" +
                "photoUrl=$photoUrl, " +
                "nameInitials=$nameInitials, " +
                "contactId=$contactId, " +
                "initialsTextStyle=$initialsTextStyle, " +
                "showError=$showError)"
    }
}
