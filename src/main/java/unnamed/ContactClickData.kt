package unnamed

import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactClickType

/**
 * Pairs a clicked contact with the kind of click made on it.
 */
data class ContactClickData(
    val contact: Contact,
    val type: ContactClickType
) {
    /** [type] under the name the ride-details helpers read it by. */
    val clickType: ContactClickType
        get() = type
}
