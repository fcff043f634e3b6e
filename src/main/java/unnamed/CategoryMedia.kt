package unnamed

/**
 * The category media (the server's texts of the booking flow) is one model, BookingState; the
 * files that call it CategoryMedia get the same class under this name.
 */
typealias CategoryMedia = BookingState
