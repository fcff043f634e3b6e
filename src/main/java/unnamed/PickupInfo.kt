package unnamed

/**
 * What the ride drawer shows for a mandatory-pickup ride: the settings' text and the ride's pickup code
 * (its pickup subtitle).
 */
data class PickupInfo(val text: String?, val code: String?)
