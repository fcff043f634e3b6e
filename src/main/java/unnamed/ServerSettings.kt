package unnamed

/**
 * Server texts of rating a ride (UserSettings.ratingTitles, "rating_titles" of the session answer,
 * read with snake_case keys): the driver-rating pop-up's title for delivery orders and the default
 * one and its two button labels; the labels of the rating choices ([ratingTexts]); and, per star
 * rating ("1" to "5"), the title and subtitle of the rating reasons. A text the server does not
 * send stays empty (or null for a rating without reasons texts), and the screens then use their own.
 */
class ServerSettings(
    val orderFlowTitle: String = "",
    val defaultTitle: String = "",
    val yesButtonText: String = "",
    val noButtonText: String = "",
    val ratingTexts: List<String> = emptyList(),
    val reasonsTitles: Map<String, String> = emptyMap(),
    val reasonsSubtitles: Map<String, String> = emptyMap(),
) {
    /** The rating reasons' title for this star rating, or null when the server sends none. */
    fun getReasonsTitle(rating: Int): String? = reasonsTitles[rating.toString()]

    /** The rating reasons' subtitle for this star rating, or null when the server sends none. */
    fun getReasonsSubtitle(rating: Int): String? = reasonsSubtitles[rating.toString()]
}
