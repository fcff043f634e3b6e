package unnamed

/**
 * Server texts of the outstanding-balance payment settings and promotion row, kept in the user settings; no screen reads a member of it yet.
 */
class OBPaymentSettingsAndPromotionRowMedia
