package unnamed

/**
 * Server texts of the add-credit-card screen, kept in the user settings; no screen reads a member of it yet.
 */
class AddCreditCardMedia
