package unnamed

/**
 * Server settings of the labels shown while a session is created, kept in the user settings. No code reads a member of it yet.
 */
class CreateSessionLabelKeys
