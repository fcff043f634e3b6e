package unnamed

/** The promotion row texts of RideRequestScreenMedia ("promotion_row"); no caller reads a key of it. */
class PromotionRowMedia
