package unnamed

/**
 * The texts the share-ride drawer row sends, from the session's ShareRideMedia: the title of a
 * ride shared by its rider (an active ride; the default) and of a ride ordered for someone else
 * (the alternate text). rideMessage, for a ride that is not active, is the share subject (the
 * media has no text of its own for it).
 */
class ShareTexts(
    val activeRideMessage: String,
    val rideMessage: String,
    val defaultText: String,
    val alternateText: String
) {
    companion object {
        @JvmStatic
        fun from(media: ShareRideMedia?): ShareTexts {
            val m = media ?: ShareRideMedia()
            return ShareTexts(m.titleForRide, m.shareSubject, m.titleForRide, m.titleForOther)
        }
    }
}
