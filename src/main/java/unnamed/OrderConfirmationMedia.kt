package unnamed

/** The order confirmation's section of StopPointsMedia; no file reads its texts, so it has none. */
class OrderConfirmationMedia
