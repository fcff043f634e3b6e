package unnamed

/**
 * Server settings of the mandatory-update texts (UserSettings.mandatoryUpdateTexts), kept in the user settings. No code reads a member of it yet.
 */
class LoadingSource
