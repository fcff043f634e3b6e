package unnamed

/**
 * AppPreferences is the name several screens give the app's stored profile and preferences: the
 * same getInstance() singleton, passed where a parameter named appProfile is expected, with
 * AppProfile's members (getDefaultCard, getNotificationsPreferences, getGenericFieldList ...).
 * So it is that class, under its other name.
 */
typealias AppPreferences = AppProfile
