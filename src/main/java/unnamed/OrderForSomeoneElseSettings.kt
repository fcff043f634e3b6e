package unnamed

/**
 * Server settings of ordering a ride for someone else, kept in the user settings. No code reads a member of it yet.
 */
class OrderForSomeoneElseSettings
