package unnamed

/**
 * What a dialog of the contact screens shows: the welcome sheet of choose-contact, or a
 * contact's details (name, number, call and close buttons).
 */
sealed class DialogData {

    data class Welcome(val content: WelcomeDialogContent) : DialogData()

    data class ContactDetails(val state: PopUpDialogState) : DialogData()
}
