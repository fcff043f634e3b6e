package unnamed

/**
 * Server texts of the rating pop-up, kept in the user settings; no screen reads a member of it yet.
 */
class RatingPopupMedia
