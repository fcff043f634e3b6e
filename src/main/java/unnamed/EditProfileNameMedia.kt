package unnamed

/**
 * Server texts of the edit-name screen, kept in the user settings; no screen reads a member of it yet.
 */
class EditProfileNameMedia
