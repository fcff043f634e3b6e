package unnamed

/**
 * The "route" section of the booking texts (BookingStrings.route), filled by Gson. No closure file
 * reads a text from it yet, so it carries no fields; add each text with its key when a reader needs it.
 */
class RouteTexts
