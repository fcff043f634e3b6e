package unnamed

/**
 * Server texts of the business promotion banner, kept in the user settings; no screen reads a member of it yet.
 */
class B2bPromoBannerMedia
