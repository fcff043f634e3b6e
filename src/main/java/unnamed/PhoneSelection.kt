package unnamed

/** The phone number the user picked for a contact of the choose-contact list. */
data class PhoneSelection(
    val contactId: Long,
    val phoneNumber: String,
)
