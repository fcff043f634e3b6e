package unnamed

/**
 * A row of a contact list (ContactListItem): the contact's id (for its avatar colour), name,
 * initials (shown when there is no photo), the line under the name (its phone number), its photo
 * and what a tap does (null: the row is not clickable).
 */
data class ContactItemData(
    val contactId: Long,
    val name: String,
    val nameInitials: String,
    val subtitle: String,
    val photoUrl: String = "",
    val onClick: ((ContactItemData) -> Unit)? = null,
)
