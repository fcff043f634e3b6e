package unnamed

/**
 * Server settings of the rating screen's titles (UserSettings.ratingTitles), kept in the user settings. No code reads a member of it yet.
 */
class ServerSettings
