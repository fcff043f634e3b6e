package unnamed

/**
 * Server texts of the join-existing-account flow, kept in the user settings; no screen reads a member of it yet.
 */
class JoinExistingAccountMedia
