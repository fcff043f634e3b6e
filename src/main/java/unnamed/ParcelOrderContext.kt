package unnamed

/**
 * The order's context as the additional-fields and contact helpers read it: the category's media
 * (orderForSomeoneElseMedia, texts, the flight screen's media). It stands where this tree's
 * versions of those flows hold BookingState (e.g. flight/FlightDetailsConsumer), so it is that
 * class under another name, as CategoryMedia and MediaItem are.
 */
typealias ParcelOrderContext = BookingState
