/*
 * Holds a person's id, names, phone numbers and photo as a Serializable entry, plus a mutable
 * chosen flag. Equality and hashing use only id and name, so two entries differing in phones,
 * photo or chosen state count as equal. fromUser builds an entry from a stop-address user.
 */
package com.veldevia.android.redesign.utils

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import java.io.Serializable
import java.util.Objects

@StabilityInferred(parameters = 0)
class Contact(
    val id: Long,
    val name: String,
    val displayName: String?,
    val phoneList: List<PhoneWithType>,
    val photo: String,
    var isChosen: Boolean = false,
    /** The entry is shown but can't be picked (the user's own entry outside a delivery). */
    val disabled: Boolean = false,
) : Serializable {
    fun getDisplayNameOrName(): String {
        return displayName ?: name
    }

    /**
     * Compares against the user id held in application settings.
     */
    val isCurrentUser: Boolean
        get() = id == ApplicationSettings.getInstance().getUserId().toLong()

    /** The first of the contact's phone numbers, null when it has none. */
    val phoneNumber: String?
        get() = phoneList.firstOrNull()?.phoneNumber

    /**
     * Ignores isChosen, phones, photo and disabled, matching hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Contact) {
            return false
        }
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(id, name)
    }

    override fun toString(): String {
        return "Contact(id=$id, name=$name, isChosen=$isChosen)"
    }

    val isSpecialContact: Boolean
        get() = id == 4831L

    companion object {
        fun fromUser(
            user: BaseStopAddress.Actions.User?,
            userSettings: UserSettings,
        ): Contact? {
            // A null user yields no contact instead of an empty one.
            if (user == null) return null

            // Missing globalId becomes 0 and missing name becomes an empty string; the phone list
            // always has exactly one entry with type 0, possibly an empty number.
            return Contact(
                id = user.globalId?.toLong() ?: 0L,
                name = user.name ?: "",
                displayName = user.name ?: "",
                phoneList = listOf(PhoneWithType(user.phone ?: "", 0)),
                photo = when {
                    // A photo is set only when the user is the signed-in user, from that user's
                    // picture URL.
                    user.globalId != userSettings.user.globalId ->
                        ""
                    else ->
                        userSettings.user.pictureUrl ?: ""
                }
            )
        }
    }
}
