package unnamed

/**
 * Server texts of ride sharing, kept in the user settings; no screen reads a member of it yet.
 */
class ShareRideMedia
