package unnamed

/**
 * Server texts of low-tech fleets, kept in the user settings; no screen reads a member of it yet.
 */
class LowtechFleetMedia
