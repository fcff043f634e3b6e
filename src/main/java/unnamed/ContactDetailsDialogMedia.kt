package unnamed

/**
 * Server texts of the contact details dialog, kept in the user settings; no screen reads a member of it yet.
 */
class ContactDetailsDialogMedia
