package unnamed

/**
 * The category media (the server's texts of the booking flow) is one model, BookingState; the
 * files that call it MediaItem get the same class under this name. Java callers name
 * BookingState itself, since Java does not see Kotlin type aliases.
 */
typealias MediaItem = BookingState
