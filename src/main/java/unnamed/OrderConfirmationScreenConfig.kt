package unnamed

/**
 * The server's configuration of the order confirmation screen in the journey (the JSON section JourneyScreens
 * maps). No setting of it is read yet, so Gson fills nothing here.
 */
class OrderConfirmationScreenConfig
