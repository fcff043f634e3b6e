package unnamed

/**
 * Server texts of 3-D Secure card checks, kept in the user settings; no screen reads a member of it yet.
 */
class ThreeDsMedia
