package unnamed

/**
 * Server texts of the side drawer, kept in the user settings; no screen reads a member of it yet.
 */
class SlideDrawerMedia
