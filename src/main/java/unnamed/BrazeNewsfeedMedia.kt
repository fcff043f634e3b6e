package unnamed

/**
 * Server texts of the news feed, kept in the user settings; no screen reads a member of it yet.
 */
class BrazeNewsfeedMedia
