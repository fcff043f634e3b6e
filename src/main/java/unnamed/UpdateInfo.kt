package unnamed

/**
 * The texts of the app-update dialogs the server may send with the loading chain's update answer
 * (SplashActivity.showMandatoryUpdateDialog / showOptionalUpdateDialog). An empty or null text
 * falls back to the app's own string.
 */
data class UpdateInfo(
    val mandatoryTitle: String? = null,
    val mandatoryBody: String? = null,
    val mandatoryButton: String? = null,
    val optionalTitle: String? = null,
    val optionalBody: String? = null,
    val optionalButton: String? = null,
    val laterButton: String? = null
)
