package unnamed

/**
 * Server texts of Google Pay, kept in the user settings; no screen reads a member of it yet.
 */
class GooglePayMedia
