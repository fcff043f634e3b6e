package unnamed

/**
 * Roaming started (true) or finished (false), posted to the screen that shows it (the ride screen
 * or the order screen) through the app's UiNotifier.
 */
data class RoamingToggle(val isRoaming: Boolean) : UiNotifier.Message
