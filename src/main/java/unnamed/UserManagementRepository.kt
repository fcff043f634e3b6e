package unnamed

/**
 * UserManagementRepository is the name many screens give the user-session manager: the base view
 * models take it where they pass it on as a UserSessionManager, and the DI module registers one
 * UserSessionManager for both names. So it is that class, under its other name.
 */
typealias UserManagementRepository = UserSessionManager
