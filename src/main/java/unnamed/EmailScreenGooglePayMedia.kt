package unnamed

/**
 * Server texts of the Google Pay part of the email screen, kept in the user settings; no screen reads a member of it yet.
 */
class EmailScreenGooglePayMedia
