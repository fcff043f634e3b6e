package unnamed

/**
 * The "price_breakdown_panel" section of the booking texts (BookingStrings.priceBreakdownPanel),
 * filled by Gson. No closure file reads a text from it yet, so it carries no fields; add each text
 * with its key when a reader needs it.
 */
class PriceBreakdownPanel
