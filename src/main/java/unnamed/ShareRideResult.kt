package unnamed

/**
 * The share link of a ride, or the server's error message.
 */
sealed class ShareRideResult {
    data class Success(val shareLinkData: SharingResponse) : ShareRideResult()

    data class Error(val message: String) : ShareRideResult()
}
